/*
 * On subscription, shows loading when either flag is set and then calls onRequestStart; both steps
 * are skipped when the view is null.
 */
package com.brivonia.talk.ui.main

import io.reactivex.disposables.Disposable

import mvp.BaseView

/**
 * 获取当前用户 - 开始请求
 */
class CurrentInfoOnSubscribe(
    private val isShowState: Boolean,
    private val isOnlyLoading: Boolean,
    private val mvpView: BaseView?
) : Function1<Disposable, Unit> {
    override fun invoke(d: Disposable) {
        if (isShowState || isOnlyLoading) {
            mvpView?.showLoading("")
        }
        mvpView?.onRequestStart()
    }
}
