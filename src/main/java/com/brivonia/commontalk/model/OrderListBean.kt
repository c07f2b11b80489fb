/*
 * A page of MsgListBean rows, nullable string paging counts and a Long updateListTime.
 */
package com.brivonia.commontalk.model

class OrderListBean {
    var list: List<MsgListBean>? = null
    var pageNo: String? = null
    var pageSize: String? = null
    var totalCount: String? = null
    var totalPageCount: String? = null
    var updateListTime: Long? = null
}
