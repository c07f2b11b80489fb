package com.melrenia.des.common.model

class JsCallPhotoBrowserBean {
    var photoList: MutableList<String>? = null
    var index: Int? = null// 打开时显示的位置
}
