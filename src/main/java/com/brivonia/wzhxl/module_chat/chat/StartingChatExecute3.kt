package com.brivonia.wzhxl.module_chat.chat

import io.reactivex.disposables.Disposable as b_2
import mvp.BaseView

class StartingChatExecute3(private val isShowState: Boolean, private val isOnlyLoading: Boolean, private val mvpView: BaseView?) :
    Function1<b_2, Unit> {
    override fun invoke(p1: b_2) {
        // Loading shows if either flag is set; onRequestStart is called every time.
        if (isShowState || isOnlyLoading) {
            mvpView?.showLoading("")
        }
        mvpView?.onRequestStart()
    }
}
