package com.brivonia.login_ali.setting

import mvp.LoadingView

/**
 * 绑定手机号 (BindPhoneActivity) as BindPhonePresenter sees it.
 */
interface BindPhoneView : LoadingView {
    /** The code could not be sent: the countdown stops and the button can be tapped again. */
    fun resetGetCodeButton(message: String)

    /** The server bound tel to the user. */
    fun onBindPhoneSuccess(tel: String)
}
