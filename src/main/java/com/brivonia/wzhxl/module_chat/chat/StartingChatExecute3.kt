/*
 * When subscribed, shows loading if either flag is set, then always tells the view that the
 * request has started.
 */
package com.brivonia.wzhxl.module_chat.chat

import io.reactivex.disposables.Disposable
import mvp.BaseView

class StartingChatExecute3(private val isShowState: Boolean, private val isOnlyLoading: Boolean, private val mvpView: BaseView?) :
    Function1<Disposable, Unit> {
    override fun invoke(p1: Disposable) {
        if (isShowState || isOnlyLoading) {
            mvpView?.showLoading("")
        }
        mvpView?.onRequestStart()
    }
}
