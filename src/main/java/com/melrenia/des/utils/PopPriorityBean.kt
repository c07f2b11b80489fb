package com.melrenia.des.utils

import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * A pop waiting to be shown on the main screen; the one with the highest priorityQueue wins
 * (200 forced update, 100 route, 98 new-user gift, 90 optional update, 10 notice).
 */
class PopPriorityBean {
    var priorityQueue: Int? = null
    @Transient
    var pop: BasePopupWindow? = null
    var arouterBean: ARouterBean? = null
    var gifBean: GifBean? = null

    /**
     * The gift or notice the pop shows.
     */
    class GifBean {
        var imgUrl: String? = null
        var noticeid: String? = null
        var noticename: String? = null
    }
}
