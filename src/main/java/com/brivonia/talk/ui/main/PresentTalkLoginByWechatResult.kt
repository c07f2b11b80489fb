/*
 * Routes a typed login result by its code. A code of "1" means success. On success the loading
 * view may be cleared, and then the action receives either the data or null. Any other code goes
 * to the shared error handling and then to the optional errorAction.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

@Suppress("FunctionName")
class PresentTalkLoginByWechatResult(
        private val isHasNet: Boolean,
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val action: ((UserInfoBean?) -> Any?)?,
        private val isToast: Boolean,
        private val errorAction: ((Any?) -> Any?)?
) : (BaseResult<UserInfoBean>) -> Unit {
    override fun invoke(it: BaseResult<UserInfoBean>) {
        if (it.code == "1") {
            // The content view is shown only when isHasNet is false and either display flag is
            // set. For example, with isHasNet false and isOnlyLoading true, showContent is called.
            if (!isHasNet && (isShowState || isOnlyLoading)) {
                mvpView?.showContent()
            }
            if (it.data is UserInfoBean) action?.invoke(it.data)
            else action?.invoke(null)
        } else {
            PresenterUtils.errorHandle(it, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(it)
        }
    }
}
