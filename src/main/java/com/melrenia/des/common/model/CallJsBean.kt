package com.melrenia.des.common.model

/**
 * The data of a reply to the page. Each bridge call fills only its own fields; the others stay
 * null and are left out of the JSON.
 */
class CallJsBean {
    var type: Int? = null
    var status: Int? = null
    var result: String? = null
    var data: String? = null
    var click: String? = null// 右上角按钮点击 "1"
    var shareType: String? = null// "1" 微信 "2" 其他
    var showState: Boolean? = null
    var available: Boolean? = null// 音频已缓存
    var periodId: String? = null
    var height: Int? = null// 状态栏高度 dp
    var authorization: Int? = null// 通知权限 1 已开启
    var ident: String? = null
    var appToken: String? = null
    var authToken: String? = null
    var orderNo: String? = null
    var tradeType: String? = null
    var content: String? = null
    var picture: String? = null// 图片地址，逗号分隔
    var isPublic: Int? = null
    var anonymous: Int? = null
}
