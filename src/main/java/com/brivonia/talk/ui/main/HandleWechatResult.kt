/*
 * Adapts PresenterUtils.errorHandle into a function over a (text, result) pair: only the result is
 * passed on, with the display flags and view fixed at construction.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

class HandleWechatResult(private val isShowState: Boolean, private val isOnlyLoading: Boolean, private val isToast: Boolean, private val mvpView: BaseView?) : Function1<Pair<String, BaseResult<Any>>, Unit> {
    override fun invoke(pair: Pair<String, BaseResult<Any>>) { PresenterUtils.errorHandle(pair.second, isShowState, isOnlyLoading, isToast, mvpView) }
}
