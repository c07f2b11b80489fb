/*
 * RxJava Action that hides the view's loading indicator; a null view does nothing.
 */
package com.brivonia.talk.ui.main

import io.reactivex.functions.Action
import mvp.BaseView

class HideLoadingOnFinally(private val view: BaseView?) : Action {
    override fun run() { view?.hideLoading() }
}
