package com.melrenia.des.common.model

import java.io.Serializable

/**
 * The parsed extra of a chat message: media urls and the local file, the call details of a call
 * message, the business card (bizInfo) and the agreement (nonmaleficence) of a card message.
 */
class MsgInfoExtraBean : Serializable {
    var msgUid: String? = null// 引用或撤回的消息 uid，多个以逗号分隔
    var url: String? = null
    var androidFilePath: String? = null// 本地文件路径
    var mediaType: String? = null// "video" 视频通话
    var orderNo: String? = null
    var businessType: String? = null
    var liveType: String? = null
    var liveFactoryType: String? = null
    var initiator: String? = null
    var fromUserMobile: String? = null
    var isDnd: String? = null// 免打扰
    var contractType: String? = null
    var bizInfo: JsCallParamsBean? = null
    var nonmaleficence: AgreetBean? = null
}
