package com.brivonia.wzhxl.module_chat.chat.model

/**
 * A picked or recorded media file to send.
 */
class MatisseResultBean {
    var path: String? = null

    var isVideo: Boolean = false

    /**
     * Written as video by some callers; the same value as isVideo. The setter's JVM name is moved
     * off isVideo's setVideo.
     */
    var video: Boolean
        get() = isVideo
        @JvmName("setVideoAlias")
        set(value) {
            isVideo = value
        }
}
