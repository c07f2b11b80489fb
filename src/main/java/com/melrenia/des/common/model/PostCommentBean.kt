package com.melrenia.des.common.model

/**
 * A comment being posted: its text, pictures and switches. listPic is the uploaded urls joined
 * with commas.
 */
class PostCommentBean {
    var text: String? = null
    var list: MutableList<PicBean>? = null
    var listPic: String? = null
    var isPublic: Boolean? = null
    var isHideName: Boolean? = null// 匿名
    var action: Boolean? = null// 发送
}
