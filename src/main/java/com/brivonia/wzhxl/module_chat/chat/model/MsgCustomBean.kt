package com.brivonia.wzhxl.module_chat.chat.model

/**
 * The body of a custom chat message: name says what happened (e.g. "talking_change_info"), with
 * the order and the two sides it concerns.
 */
class MsgCustomBean {
    var type: Int? = null
    var name: String? = null
    var userId: String? = null
    var teacherId: String? = null
    var orderNo: String? = null
}
