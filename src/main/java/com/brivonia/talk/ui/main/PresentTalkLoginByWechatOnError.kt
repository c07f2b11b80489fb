/*
 * Forwards any throwable to PresenterUtils.onError together with the stored flags, the view and
 * the optional error action, so this error path reuses the shared presenter handling.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

@Suppress("FunctionName")
class PresentTalkLoginByWechatOnError(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val errorAction: ((BaseResult<*>) -> Unit)?
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        PresenterUtils.onError(it, isShowState, isOnlyLoading, mvpView, errorAction)
    }
}
