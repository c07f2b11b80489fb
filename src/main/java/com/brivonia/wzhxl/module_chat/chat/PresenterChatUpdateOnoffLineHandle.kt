/*
 * Result callback for the UpdateOnoffLine request that branches on the result code. Code "1" is
 * success and passes the data to the optional action. Any other code runs
 * PresenterUtils.errorHandle and then the optional errorAction.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

/**
 * 获取结果
 */
class PresenterChatUpdateOnoffLineHandle(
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
            // Only when isHasNet is false does this callback hide loading; with it true the
            // indicator is left as is.
            if (!isHasNet && (isShowState || isOnlyLoading)) {
                mvpView?.hideLoading()
            }
            // The safe cast turns non-String data into null before action sees it.
            action?.invoke(result.data as? String?)
        } else {
            PresenterUtils.errorHandle(result, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(result)
        }
    }
}
