/*
 * Hands the Throwable, both loading flags, the view and the optional error callback to
 * PresenterUtils.onError, with the same body as BindWechatOnError.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean
import com.melrenia.des.utils.PresenterUtils

import mvp.BaseView

/**
 * 获取当前用户 - 错误处理
 */
class CurrentInfoOnError(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val errorAction: ((BaseResult<*>) -> Unit)?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        PresenterUtils.onError(e, isShowState, isOnlyLoading, mvpView, errorAction)
    }
}
