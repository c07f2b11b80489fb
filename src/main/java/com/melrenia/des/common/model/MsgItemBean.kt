package com.melrenia.des.common.model

/**
 * A notice in the message center. status "1" is unread and "2" read; routeInfo is where a tap
 * goes. sourceId is the push id when sourceType is "1".
 */
class MsgItemBean {
    var id: String? = null
    var title: String? = null
    var status: String? = null
    var sourceType: String? = null
    var sourceId: String? = null
    var routeInfo: ARouterBean? = null
}
