package com.melrenia.des.common.model

/**
 * What the page shares: a link, an image or a mini program (style). type "1" shares to a chat
 * and "2" to Moments.
 */
class JsCallShareBean {
    var style: String? = null// "miniProgram" / "image" / 链接
    var type: String? = null
    var actionType: List<Int>? = null
    var title: String? = null
    var desc: String? = null
    var link: String? = null
    var url: String? = null
    var imgUrl: String? = null
    var hdImageUrl: String? = null
    var shareIcon: Int? = null// 无图片时使用的本地图标
    var scene: String? = null

    var userName: String? = null// 小程序原始 id
    var path: String? = null
    var miniProgramType: String? = null// 0 正式版 1 测试版 2 体验版
    var withShareTicket: Boolean? = null
}
