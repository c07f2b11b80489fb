/*
 * Error callback for the UpdateOnoffLine request that passes the throwable, both flags, the view
 * and the optional errorAction on to PresenterUtils.onError.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

/**
 * 获取失败
 */
class PresenterChatUpdateOnoffLineError(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val errorAction: ((Any?) -> Unit)?
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        PresenterUtils.onError(e, isShowState, isOnlyLoading, mvpView, errorAction)
    }
}
