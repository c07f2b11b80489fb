package com.melrenia.des.common.model

/**
 * Comment box settings from the page. pictureCount caps the pictures; path is where the pictures
 * are uploaded.
 */
class JsCallCommentBean {
    var path: String? = null
    var pictureCount: Int? = null
    var textCount: Int? = null// 字数上限，0 或空时按 1000
    var action: String? = null// "open" "cancel" "close"
    var code: String? = null// 发送结果码
    var message: String? = null
    var night: Boolean? = null// 夜间模式
}
