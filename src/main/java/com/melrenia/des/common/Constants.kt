package com.melrenia.des.common

import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication

/**
 * Fixed values the app sends to its server and SDKs.
 */
object Constants {
    /** This app's client type in the MQTT and chat requests. */
    const val CLIENT_APP = "app"

    fun getMqttClientType() = CLIENT_APP

    /** The client type of the other side of a chat: the teacher's app. */
    fun getToClientType() = "teacher"

    /** The RTC engines a call can run on; this app has the Agora one. */
    fun getAgoraLiveType() = "agora"

    fun getTencentLiveType() = "tencent"

    fun getDingTalkLiveType() = "dingtalk"

    fun getLiveFactoryType() = getAgoraLiveType()

    /** The WeChat open-platform AppID (res string wx_app_id). */
    fun getWxAppId(): String = BaseApplication.getInstance().getString(R.string.wx_app_id)
}
