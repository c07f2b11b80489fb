package com.melrenia.des.common.model

/**
 * A download or playback state. unionid is the key the download was started with, a String or
 * the JsCallBean that asked for it. percent, or currentOffset of totalLength bytes, is the
 * progress; downStatus 8 means finished.
 */
class VoiceStateBean {
    var unionid: Any? = null
    var downloadId: Long? = null
    var downUrl: String? = null
    var downStatus: Int? = null
    var filePath: String? = null
    var percent: Int? = null
    var currentOffset: Long? = null
    var totalLength: Long? = null
    var periodBean: PeriodBaseBean? = null
}
