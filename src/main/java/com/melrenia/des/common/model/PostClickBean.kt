package com.melrenia.des.common.model

/**
 * The taps and slide of the picture check sent with a code request.
 */
class PostClickBean {
    var bgImageWidth: Int? = null
    var bgImageHeight: Int? = null
    var startSlidingTime: String? = null
    var endSlidingTime: String? = null
    var trackList: ArrayList<PostTrackBean>? = null
}
