/*
 * Success callback that passes fetched user info to the presenter's attached view, if any, as a
 * login success.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.common.model.UserInfoBean

internal class LoginPresenterUserInfoSuccess(private val presenter: LoginPresenter,
                                    private val bean: UserInfoBean) : () -> Unit {
    override fun invoke() {
        presenter.view?.onLoginSuccess(bean)
    }

}
