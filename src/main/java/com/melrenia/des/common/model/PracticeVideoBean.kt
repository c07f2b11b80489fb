package com.melrenia.des.common.model

/**
 * A practice video (or one of its sub videos) and the address of its original media.
 */
class PracticeVideoBean {
    var id: Int? = null
    var mediaUrl: String? = null
}
