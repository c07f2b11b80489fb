/*
 * Params of a bridge call naming the video to open.
 */
package com.melrenia.des.common.model

class JsCallOpenVideoBean {
    var videoId: String? = null
}
