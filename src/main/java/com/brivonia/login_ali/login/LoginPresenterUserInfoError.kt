/*
 * Error callback for a user-info request: hides loading when either flag is set, then toasts the
 * throwable with a fixed network-error message.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.utils.toastException
import mvp.BaseView

class LoginPresenterUserInfoError(
    private val isOnlyLoading: Boolean, private val isShowState: Boolean,
    private val mvpView: BaseView?
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if (isOnlyLoading || isShowState) mvpView?.hideLoading()
        it.toastException("网络请求出错")
    }
}
