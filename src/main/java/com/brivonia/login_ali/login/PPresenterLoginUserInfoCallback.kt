/*
 * Invoking it reports the captured user info as a login success to the presenter's current view,
 * if one is attached.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.common.model.UserInfoBean

/** 获取到用户信息后通知视图登录成功 */
internal class PPresenterLoginUserInfoCallback(
    private val presenter: PPresenterLogin,
    private val bean: UserInfoBean
) : () -> Unit {
    override fun invoke() {
        presenter.view?.onLoginSuccess(bean)
    }
}
