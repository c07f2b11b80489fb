/*
 * Runs with the subscription's Disposable. It shows loading only when either flag is set, then
 * calls onRequestStart on the view in every case.
 */
package com.brivonia.talk.ui.main

import io.reactivex.disposables.Disposable
import mvp.BaseView

@Suppress("FunctionName")
class PresentTalkLoginByWechatShowLoading(private val isShowState: Boolean, private val isOnlyLoading: Boolean, private val mvpView: BaseView?) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        if (isShowState || isOnlyLoading) {
            mvpView?.showLoading("")
        }
        mvpView?.onRequestStart()
    }
}
