/*
 * Error callback for the chat-start request: it hides the view's loading indicator if either flag
 * is set, then passes a fixed network-error message to toastException.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.toastException
import mvp.BaseView

/**
 * 获取失败
 */
class PresenterChatStartingChatError(
        private val isOnlyLoading: Boolean,
        private val isShowState: Boolean,
        private val mvpView: BaseView?
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (isOnlyLoading || isShowState) {
            mvpView?.hideLoading()
        }
        e.toastException("网络请求出错")
    }
}
