package com.melrenia.des.common.model

/**
 * What the RTC engine needs to join the call's channel.
 */
class LiveConfigInfoBean {
    var appID: String? = null
    var channelID: String? = null
    var token: String? = null
    var userId: String? = null
}
