/*
 * Passes the result half of a (key, result) pair to PresenterUtils.errorHandle with the stored
 * flags and view; the key is ignored.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils

import mvp.BaseView

/**
 * 获取当前用户 - 错误处理
 */
class CurrentInfoErrorHandle(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val isToast: Boolean,
        private val mvpView: BaseView?
) : Function1<Pair<String, BaseResult<Any>>, Unit> {
    override fun invoke(it: Pair<String, BaseResult<Any>>) {
        // Runs for any code, since no success check is made here.
        PresenterUtils.errorHandle(it.second, isShowState, isOnlyLoading, isToast, mvpView)
    }
}
