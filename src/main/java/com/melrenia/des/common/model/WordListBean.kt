package com.melrenia.des.common.model

/**
 * A quick reply (常用语): id and message on the server; adapterType how the panel treats a tap
 * (50 send the message, 60 a special action, 40 back), special which action; agreetBean is the
 * contract created when it is sent as an agreement.
 */
class WordListBean {
    var id: Int? = null
    var message: String? = null
    var adapterType: Int = 0
    var special: Int = 0
    var agreetBean: AgreetBean? = null
}
