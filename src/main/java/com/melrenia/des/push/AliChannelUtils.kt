package com.melrenia.des.push

import com.melrenia.des.common.UserSession
import com.melrenia.des.utils.LogUtils

/**
 * 阿里云推送入口。推送 SDK（设备的推送服务）不在本工程里，这里只记录每一步，账号绑定用当前用户的 userKey。
 */
object AliChannelUtils {
    private var registered = false

    fun initPush() {
        LogUtils.logd("AliChannelUtils initPush")
    }

    fun registerPush() {
        registered = true
        LogUtils.logd("AliChannelUtils registerPush")
    }

    fun bindAccount() {
        val userKey = UserSession.getUserInfo()?.userKey
        LogUtils.logd("AliChannelUtils bindAccount registered=$registered userKey=$userKey")
    }
}
