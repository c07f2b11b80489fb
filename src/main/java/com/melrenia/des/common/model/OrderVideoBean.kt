package com.melrenia.des.common.model

import java.io.Serializable

/**
 * A booked call of an order. showLast30s and chooseClick keep the state of the end reminder;
 * the call screen saves the bean again after changing them.
 */
class OrderVideoBean : Serializable {
    var orderNo: String? = null
    var orderType: String? = null
    var orderStatus: String? = null
    var status: String? = null// "3" 已结束
    var teacherId: String? = null
    var timeStr: String? = null
    var startTimeLong: Long? = null
    var endTimeLong: Long? = null
    var hasNextTime: Boolean? = null
    var nextStartTime: Long? = null

    /**
     * 2 while the last-30-seconds reminder shows, 1 once it is acknowledged, 3 once the end
     * notice was sent.
     */
    var showLast30s: Int? = null
    var chooseClick: Int? = null

    /**
     * Set when the user cancelled leaving automatically at the end. The code writes it as both
     * isCancelAutoLeave and cancelAutoLeave; both name this one value.
     */
    var isCancelAutoLeave: Boolean? = null
    var cancelAutoLeave: Boolean?
        get() = isCancelAutoLeave
        @JvmName("setCancelAutoLeaveAlias")
        set(value) {
            isCancelAutoLeave = value
        }
}
