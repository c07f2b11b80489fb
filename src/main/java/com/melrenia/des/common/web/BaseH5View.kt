package com.melrenia.des.common.web

import com.melrenia.des.common.model.UserInfoBean
import mvp.BaseView

/**
 * H5 页面视图接口：BaseH5Presenter 通过它把登录结果交给页面。
 */
interface BaseH5View : BaseView {

    /**
     * 登录成功（微信登录后拉取到的用户信息）
     */
    fun onLoginSuccess(userInfo: UserInfoBean?)

    /**
     * 页面是否检测白屏（15s 内未加载完成则刷新）
     */
    fun isBlankCheckEnabled(): Boolean

    /**
     * 是否开启硬件加速
     */
    fun isAccelerationEnabled(): Boolean
}
