/*
 * Error callback that drops the pair's string and passes the result to PresenterUtils.errorHandle
 * with the presenter's view.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.utils.PresenterUtils

internal class UserInfoErrorHandler(
        private val presenter: BasePresenter<*>,
) : (Pair<String, BaseResult<Any>>) -> Unit {
    override fun invoke(pair: Pair<String, BaseResult<Any>>) {
        PresenterUtils.errorHandle(pair.second, mvpView = presenter.view)
    }
}
