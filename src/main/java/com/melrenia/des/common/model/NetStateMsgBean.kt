package com.melrenia.des.common.model

/**
 * A network quality notice of a call. isSame 0 means the network is fine; text is the notice
 * shown for other values.
 */
class NetStateMsgBean {
    @get:JvmName("getIsSame")
    var isSame: Int? = null
    var text: String? = null
    var isLocal: Boolean? = null// 本地网络状态
    var times: Int = 0// 已发送提示次数
    var sentSuccess: Boolean? = null

    fun isSame(): Int? = isSame
}
