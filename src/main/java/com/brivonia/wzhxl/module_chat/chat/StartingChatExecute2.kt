/*
 * Passes the parsed result and the three display flags to PresenterUtils.errorHandle. The raw
 * string in the pair is ignored.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

class StartingChatExecute2(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val isToast: Boolean,
        private val mvpView: BaseView?
) :
        Function1<Pair<String, BaseResult<Any>>, Unit> {
    override fun invoke(p1: Pair<String, BaseResult<Any>>) {
        PresenterUtils.errorHandle(p1.second, isShowState, isOnlyLoading, isToast, mvpView)
    }
}
