/*
 * Routes a String-typed result: code "1" counts as success and passes the data, or null, to the
 * action; any other code goes to PresenterUtils.errorHandle and then to the optional error
 * callback.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.PresenterUtils

import mvp.BaseView

/**
 * 绑定微信 - 结果处理
 */
class BindWechatOnResult(
        private val isHasNet: Boolean,
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val action: ((String?) -> Unit)?,
        private val isToast: Boolean,
        private val errorAction: ((BaseResult<String>) -> Unit)?
) : Function1<BaseResult<String>, Unit> {
    override fun invoke(it: BaseResult<String>) {
        if (it.code == "1") {
            // Loading is hidden here only when isHasNet is false and a loading flag is set; with
            // isHasNet true this handler leaves it alone.
            if (!isHasNet) {
                if (isShowState || isOnlyLoading) {
                    mvpView?.hideLoading()
                }
            }
            if (it.data is String) {
                action?.invoke(it.data as String)
            } else {
                action?.invoke(null)
            }
        } else {
            PresenterUtils.errorHandle(it, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(it)
        }
    }
}
