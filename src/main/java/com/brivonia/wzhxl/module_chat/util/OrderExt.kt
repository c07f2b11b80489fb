package com.brivonia.wzhxl.module_chat.util

import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.utils.ManageOrder
import com.melrenia.des.utils.toLongOrZero

/**
 * The booked orders of this chat that are not over yet (status "3" is ended, or the end time has
 * passed by the server clock), earliest start first.
 */
fun OrderInfoBean?.filterValidOrders(): List<OrderVideoBean>? {
    val now = this?.currentTime.toLongOrZero() + System.currentTimeMillis()
    return this?.videos?.filter { it.status != "3" && it.endTimeLong.toLongOrZero() > now }
        ?.sortedBy { it.startTimeLong.toLongOrZero() }
}

/**
 * The order under way at time, else the next one to start; null when there is none.
 */
fun List<OrderVideoBean>.findCurrentOrder(time: Long): OrderVideoBean? =
    firstOrNull { it.startTimeLong.toLongOrZero() <= time && it.endTimeLong.toLongOrZero() > time }
        ?: firstOrNull { it.startTimeLong.toLongOrZero() > time }

/**
 * Carries the call-end state kept for the current order (ManageOrder) over to the order as
 * loaded again from the server.
 */
fun OrderInfoBean?.updateImInfo() {
    val current = this?.currentVaildOrder ?: return
    val saved = ManageOrder.findOrders(current.orderNo) ?: return
    current.showLast30s = saved.showLast30s
    current.chooseClick = saved.chooseClick
    current.isCancelAutoLeave = saved.isCancelAutoLeave
}
