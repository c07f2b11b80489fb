/*
 * Error callback for the UpdateOnoffLine request: it hides loading if either flag is set, then
 * calls toastException on the throwable with a fixed network-error message.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.toastException
import mvp.BaseView

/**
 * 获取失败
 */
class PresenterChatUpdateOnoffLineToastError(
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
