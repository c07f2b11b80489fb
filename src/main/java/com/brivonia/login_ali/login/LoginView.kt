package com.brivonia.login_ali.login

import com.melrenia.des.common.model.UserInfoBean
import mvp.BaseView

/**
 * 登录视图接口
 */
interface LoginView : BaseView {

    /**
     * 登录成功
     */
    fun onLoginSuccess(userInfo: UserInfoBean?)

    /**
     * 登录失败; the phone login also hears here that the code was sent (its countdown starts)
     */
    fun onLoginFailed() {}

    /**
     * 登录错误
     */
    fun onLoginError(msg: String?) {}

    /** 登录完成后的跳转处理 */
    fun navigateAfterLogin(source: Int = 0) {}

}
