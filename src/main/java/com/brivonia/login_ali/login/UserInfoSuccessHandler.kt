/*
 * Handles a user-info response: code "1" counts as success, so it may hide loading and passes the
 * data (or null) to action; any other code, such as "0", goes to PresenterUtils.errorHandle first
 * and then to errorAction.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

/** 获取用户信息请求结果的回调处理 */
internal class UserInfoSuccessHandler(
    private val isHasNet: Boolean,
    private val isShowState: Boolean,
    private val isOnlyLoading: Boolean,
    private val mvpView: BaseView?,
    private val action: ((UserInfoBean?) -> Unit)?,
    private val isToast: Boolean,
    private val errorAction: ((BaseResult<UserInfoBean?>) -> Unit)?
) : (BaseResult<UserInfoBean?>) -> Unit {
    override fun invoke(result: BaseResult<UserInfoBean?>) {
        if (result.code == "1") {
            // Loading is hidden here only when isHasNet is false; when isHasNet is true, this
            // handler leaves loading shown after a successful response.
            if (!isHasNet && (isShowState || isOnlyLoading)) {
                mvpView?.hideLoading()
            }
            val data = result.data
            if (data != null) {
                action?.invoke(data)
            } else {
                action?.invoke(null)
            }
        } else {
            PresenterUtils.errorHandle(result, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(result)
        }
    }
}
