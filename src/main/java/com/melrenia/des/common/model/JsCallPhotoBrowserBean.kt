/*
 * Params of a bridge call that opens a photo browser.
 */
package com.melrenia.des.common.model

class JsCallPhotoBrowserBean {
    var photoList: MutableList<String>? = null
    var index: Int? = null// 打开时显示的位置
    var msgList: MutableList<MsgInfoBean>? = null// 聊天页的图片/视频消息（MsgImgPop）
}
