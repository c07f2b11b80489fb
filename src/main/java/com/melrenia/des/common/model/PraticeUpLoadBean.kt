package com.melrenia.des.common.model

/**
 * A practice recording kept on the device: the recording and the original video.
 */
class PraticeUpLoadBean {
    var path: String? = null
    var originVideoPath: String? = null
}
