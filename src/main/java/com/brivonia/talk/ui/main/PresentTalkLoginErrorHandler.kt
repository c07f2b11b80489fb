/*
 * Error callback for a request: it hides the loading indicator when either flag is set, then
 * always shows the error as a toast.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.toastException
import mvp.LoadingView
import mvp.BaseView

internal class PresentTalkLoginErrorHandler(
        private val isOnlyLoading: Boolean,
        private val isShowState: Boolean,
        private val mvpView: BaseView?,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Hiding is skipped when the view is null or is not a LoadingView.
        if (isOnlyLoading || isShowState) {
            (mvpView as? LoadingView)?.hideLoading()
        }
        throwable.toastException("网络请求出错")
    }
}
