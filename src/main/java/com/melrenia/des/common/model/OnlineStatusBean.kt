package com.melrenia.des.common.model

import java.io.Serializable

/**
 * Online state of one side of a chat. workStatus is the teacher's: "0" resting, "1" free, "2"
 * busy.
 */
class OnlineStatusBean : Serializable {
    var onlineStatus: Boolean? = null
    var workStatus: String? = null
}
