/*
 * Handles a failed user-info request: hides loading if either loading flag was set, then hands the
 * exception to toastException with a generic network-error message.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.utils.toastException
import mvp.BaseView

internal class UserInfoErrorHandler(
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
