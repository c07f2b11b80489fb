/*
 * Wraps the activity's current order in a BaseResult to build the two query parameter sets, then
 * sends each query with its own status handler.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.OrderInfoBean

/**
 * Runs every contact-status poll tick, sending both the contact and own-status checks.
 */
internal class CheckOnlineTick(private val activity: BaseChatActivity) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        // Ticks do nothing while isFirstLoad is false.
        if (!activity.isFirstLoad) return
        val (params1, params2) = activity.presenter.buildContactParams(BaseResult<OrderInfoBean>().apply {
            data = activity.orderInfo
        })
        activity.presenter.queryOnlineStatus(params1, CheckOnlineOtherStatus(activity))
        activity.presenter.queryOnlineStatus(params2, CheckOnlineOwnStatus(activity))
    }
}
