/*
 * Passes the Throwable, both loading flags, the view and the optional error callback it was built
 * with to PresenterUtils.onError.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils

import mvp.BaseView

/**
 * 绑定微信 - 错误处理
 */
class BindWechatOnError(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val errorAction: ((BaseResult<*>) -> Unit)?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        PresenterUtils.onError(e, isShowState, isOnlyLoading, mvpView, errorAction)
    }
}
