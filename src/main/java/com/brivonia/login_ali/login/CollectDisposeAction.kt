/*
 * Dismisses the optional view's loading indicator when the collect request completes.
 */
package com.brivonia.login_ali.login

import io.reactivex.functions.Action
import mvp.BaseView

/**
 * 完成 回调
 */
class CollectDisposeAction(private val mvpView: BaseView?) : Action {
    override fun run() {
        mvpView?.dismissLoading()
    }
}
