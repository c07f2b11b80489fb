package com.brivonia.login_ali

import android.app.Activity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.LogUtils

/**
 * 一键登录 (本机号码认证): the carrier sign-in SDK behind AuthLoginIProvider. That SDK is a sign-in
 * service that can't be had here, so this manager answers as a device without it: the environment
 * check finds no carrier sign-in, the state stays negative, and goLogin falls back to the app's own
 * login screens. A token the SDK would hand back is exchanged by LoginByALiProvider.toLoginByALiToken.
 */
object ManageLoginAli {

    /** >0 一键登录可用, 0 未检查, <0 当前环境不可用 */
    private var authState = 0
    private var authInfo: String? = null
    private var source = 0

    fun getAuthState(): Int = authState

    /** 初始化认证 SDK; onReady hears whether one-click login can be offered. */
    fun initAuthSDK(onReady: (Boolean) -> Unit) {
        checkEnvAvailable()
        onReady(authState > 0)
    }

    /** The SDK's secret from the app config. */
    fun setAuthSDKInfo(auth: String) {
        authInfo = auth
    }

    /** 检查当前网络/SIM 环境是否支持一键登录: no carrier sign-in on this device. */
    fun checkEnvAvailable() {
        authState = -1
        LogUtils.logd("ManageLoginAli checkEnvAvailable hasInfo=${!authInfo.isNullOrEmpty()} state=$authState")
    }

    /** 一键登录; without the carrier sign-in the app's own login screen opens with the same source. */
    fun goLogin(activity: Activity?, soure: Int) {
        source = soure
        if (authState <= 0) {
            ARouterUtil.toLogin(activity, source = soure)
        }
    }

    /** The login page ended: a success leaves nothing to retry, a failure keeps the state for the next try. */
    fun onLoginFinish(isLoginSuccess: Boolean) {
        LogUtils.logd("ManageLoginAli onLoginFinish success=$isLoginSuccess source=$source")
    }
}
