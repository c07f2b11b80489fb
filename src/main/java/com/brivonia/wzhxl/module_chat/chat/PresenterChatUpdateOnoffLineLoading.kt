/*
 * Subscribe-time callback that shows the loading indicator with an empty message when either flag
 * is set, then calls onRequestStart whatever the flags are.
 */
package com.brivonia.wzhxl.module_chat.chat

import io.reactivex.disposables.Disposable
import mvp.BaseView

/**
 * 显示正在加载状态
 */
class PresenterChatUpdateOnoffLineLoading(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        if (isShowState || isOnlyLoading) {
            mvpView?.showLoading("")
        }
        mvpView?.onRequestStart()
    }
}
