/*
 * Wraps the push SDK in three steps that must run in order. initPush sets up the service with the
 * application, registerPush registers the device, and bindAccount ties the signed-in user's
 * userKey to that device. The registered flag links the last two steps.
 */
package com.melrenia.des.push

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.UserSession
import com.melrenia.des.utils.LogUtils

/**
 * 阿里云推送入口：初始化推送服务、注册设备，注册成功后才能把当前用户的 userKey 绑定为推送账号。
 */
object AliChannelUtils {
    /**
     * Set only in the register success callback and never reset; until it is set, bindAccount does
     * nothing.
     */
    private var registered = false

    fun initPush() {
        PushServiceFactory.init(BaseApplication.getInstance())
        LogUtils.logd("AliChannelUtils initPush")
    }

    fun registerPush() {
        PushServiceFactory.getCloudPushService().register(BaseApplication.getInstance(), object : CommonCallback {
            override fun onSuccess(response: String?) {
                registered = true
                LogUtils.logd("AliChannelUtils registerPush deviceId=${PushServiceFactory.getCloudPushService().deviceId}")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogUtils.loge("AliChannelUtils registerPush 失败 $errorCode $errorMessage")
            }
        })
    }

    fun bindAccount() {
        val userKey = UserSession.getUserInfo()?.userKey
        LogUtils.logd("AliChannelUtils bindAccount registered=$registered userKey=$userKey")
        // A call made before registration succeeds, or without a signed-in user, is dropped and
        // not retried, so it must be made again later.
        if (!registered || userKey.isNullOrEmpty()) return
        PushServiceFactory.getCloudPushService().bindAccount(userKey, object : CommonCallback {
            override fun onSuccess(response: String?) {
                LogUtils.logd("AliChannelUtils bindAccount 成功 $response")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogUtils.loge("AliChannelUtils bindAccount 失败 $errorCode $errorMessage")
            }
        })
    }
}
