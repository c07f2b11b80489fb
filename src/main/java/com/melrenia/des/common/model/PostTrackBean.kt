package com.melrenia.des.common.model

/**
 * One point of the check: its type ("CLICK"), position and time in ms.
 */
class PostTrackBean {
    var type: String? = null
    var x: Int? = null
    var y: Int? = null
    var t: Long? = null
}
