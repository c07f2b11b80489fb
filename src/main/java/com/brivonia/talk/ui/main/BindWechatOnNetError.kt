/*
 * Hides the view's loading indicator when either flag is set, then toasts the exception; the
 * constructor takes isOnlyLoading before isShowState, the reverse of the sibling handlers.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.toastException

import mvp.BaseView

/**
 * 绑定微信 - 网络错误处理
 */
class BindWechatOnNetError(
    private val isOnlyLoading: Boolean,
    private val isShowState: Boolean,
    private val mvpView: BaseView?
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        if (isOnlyLoading || isShowState) {
            if (mvpView != null) {
                mvpView.hideLoading()
            }
        }
        toastException(it, "网络请求出错")
    }
}
