/*
 * Completion action that calls dismissLoading on the view when one is set; a null view is skipped.
 */
package com.brivonia.talk.ui.main

import io.reactivex.functions.Action

import mvp.BaseView

/**
 * 隐藏加载中 - 完成回调
 */
class HideLoadingOnComplete(
    private val view: BaseView?
) : Action {
    override fun run() {
        if (view != null) {
            view.dismissLoading()
        }
    }
}
