package com.melrenia.des.common.model

/**
 * The config of a call. liveFactoryType picks the RTC vendor; liveConfig is that vendor's JSON
 * (see LiveConfigInfoBean).
 */
class LiveConfigBean {
    var orderNo: String? = null
    var businessType: Int? = null
    var liveType: String? = null// "0" 通话结束
    var liveFactoryType: String? = null
    var liveConfig: String? = null
    var mqttClientType: String? = null
    var toClientType: String? = null
    var isRecord: Boolean? = null// 通话录制中

    /**
     * True when this side started the call. The code writes it as both meLanucher and
     * isMeLanucher; both name this one value.
     */
    var isMeLanucher: Boolean? = null
    var meLanucher: Boolean?
        get() = isMeLanucher
        @JvmName("setMeLanucherAlias")
        set(value) {
            isMeLanucher = value
        }
}
