package com.melrenia.des.common.uplog

class UpPropertyBean {
    var launch: Long? = null
    var duration: Long? = null
    var launchfronttimestr: String? = null
    var backgroundtimestr: String? = null
    var launchfronttime: Long? = null
    var backgroundtime: Long? = null
}
