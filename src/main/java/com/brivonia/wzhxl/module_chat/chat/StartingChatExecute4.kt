/*
 * Error callback that passes the throwable, the loading flags, the view and the optional
 * errorAction to PresenterUtils.onError.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.base.BaseResult
import mvp.BaseView

class StartingChatExecute4(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val errorAction: ((BaseResult<*>) -> Unit)?
) :
        Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        PresenterUtils.onError(p1, isShowState, isOnlyLoading, mvpView, errorAction)
    }
}
