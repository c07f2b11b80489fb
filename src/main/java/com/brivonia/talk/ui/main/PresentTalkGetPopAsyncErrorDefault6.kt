/*
 * Sends the second element of the pair to the shared error handler, using the view of the
 * presenter captured at construction.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.utils.PresenterUtils
import kotlin.jvm.functions.Function1

class PresentTalkGetPopAsyncErrorDefault6(private val presenter: BasePresenter<*>) :
    Function1<Pair<String, BaseResult<Any>>, Unit> {
    override operator fun invoke(it: Pair<String, BaseResult<Any>>) {
        PresenterUtils.errorHandle(it.second, mvpView = presenter.view)
    }
}
