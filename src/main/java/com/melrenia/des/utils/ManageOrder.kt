package com.melrenia.des.utils

import com.google.gson.reflect.TypeToken
import com.melrenia.des.common.model.OrderVideoBean

/**
 * 本地订单记录: the last known state of each order, by order number, kept in the preferences so
 * flags set from messages (e.g. isCancelAutoLeave) outlive the screen that set them.
 */
object ManageOrder {
    private const val KEY = "spf_manage_orders"

    private fun load(): LinkedHashMap<String, OrderVideoBean> {
        val json = spf.getString(KEY)
        if (json.isNullOrEmpty()) return LinkedHashMap()
        return try {
            GsonUtil.gson.fromJson(json, object : TypeToken<LinkedHashMap<String, OrderVideoBean>>() {}.type)
                ?: LinkedHashMap()
        } catch (e: Exception) {
            LinkedHashMap()
        }
    }

    /** Stores the order under its number, replacing the earlier record; one without a number is ignored. */
    @Synchronized
    fun updateOrder(order: OrderVideoBean?) {
        val orderNo = order?.orderNo
        if (orderNo.isNullOrEmpty()) return
        val orders = load()
        orders[orderNo] = order
        spf.putString(KEY, orders.toJson()).commit()
    }

    /** The stored record of the order, or null. */
    @Synchronized
    fun findOrders(orderNo: String?): OrderVideoBean? {
        if (orderNo.isNullOrEmpty()) return null
        return load()[orderNo]
    }
}
