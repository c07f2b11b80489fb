/*
 * Routes a current-user result: code "1" counts as success and passes the bean, or null, to the
 * action; any other code goes to PresenterUtils.errorHandle and then to the optional error
 * callback.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean
import com.melrenia.des.utils.PresenterUtils

import mvp.BaseView

/**
 * 获取当前用户 - 结果处理
 */
class CurrentInfoOnResult(
        private val isHasNet: Boolean,
        private val isShowState: Boolean,
        private val isOnlyLoading: Boolean,
        private val mvpView: BaseView?,
        private val action: ((CurrentVipUserBean?) -> Unit)?,
        private val isToast: Boolean,
        private val errorAction: ((BaseResult<CurrentVipUserBean>) -> Unit)?
) : Function1<BaseResult<CurrentVipUserBean>, Unit> {
    override fun invoke(it: BaseResult<CurrentVipUserBean>) {
        if (it.code == "1") {
            // Loading is hidden here only when isHasNet is false and a loading flag is set; with
            // isHasNet true this handler leaves it alone.
            if (!isHasNet) {
                if (isShowState || isOnlyLoading) {
                    mvpView?.hideLoading()
                }
            }
            // A success with no bean, for example list data that the mapper dropped, reaches the
            // action as null.
            if (it.data is CurrentVipUserBean) {
                action?.invoke(it.data as CurrentVipUserBean)
            } else {
                action?.invoke(null)
            }
        } else {
            PresenterUtils.errorHandle(it, isShowState, isOnlyLoading, isToast, mvpView)
            errorAction?.invoke(it)
        }
    }
}
