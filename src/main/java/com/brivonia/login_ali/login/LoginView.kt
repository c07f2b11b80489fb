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
    fun onLoginSuccess(userInfo: UserInfoBean)

    /**
     * 登录失败
     */
    fun onLoginFailed()

    /**
     * 登录错误
     */
    fun onLoginError(msg: String)

    /** 登录完成后的跳转处理 */
    fun onlyLive(source: Int = 0)

}
