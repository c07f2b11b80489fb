/*
 * Sends the BaseResult half of a parsed pair to PresenterUtils.errorHandle, along with the stored
 * display flags and view. The raw string half of the pair is not used.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils
import mvp.BaseView

@Suppress("FunctionName")
class PresentTalkLoginByWechatErrorHandle(
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val isToast: Boolean,
        private val mvpView: BaseView?
) : (Pair<String, BaseResult<Any>>) -> Unit {
    override fun invoke(it: Pair<String, BaseResult<Any>>) {
        PresenterUtils.errorHandle(it.second, isShowState, isOnlyLoading, isToast, mvpView)
    }
}
