/*
 * Result callback for the chat-start request that branches on the result code. Code "1" counts as
 * success and hands the data to the optional action. Any other code goes to
 * PresenterUtils.errorHandle and then to the optional errorAction.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

/**
 * 获取结果
 */
class PresenterChatStartingChatResult(
        private val isHasNet: Boolean,//是否有网
        private val isShowState: Boolean,//显示状态
        private val isOnlyLoading: Boolean,//只显示加载
        private val mvpView: BaseView?,
        private val action: ((String?) -> Unit)?,
        private val isToast: Boolean,
        private val errorAction: ((BaseResult<String>) -> Unit)?
) : (BaseResult<String>) -> Unit {
    override fun invoke(result: BaseResult<String>) {
        if (result.code == "1") {
            // Loading is hidden here only when isHasNet is false; with isHasNet true this callback
            // leaves the indicator alone.
            if (!isHasNet && (isShowState || isOnlyLoading)) {
                mvpView?.hideLoading()
            }
            // The as? cast gives null when data is not a String, so action may receive null.
            action?.invoke(result.data as? String?)
        } else {
            PresenterUtils.errorHandle(result, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(result)
        }
    }
}
