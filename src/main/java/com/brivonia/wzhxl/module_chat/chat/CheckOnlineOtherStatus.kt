package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.OnlineStatusBean

/**
 * Handles a contact-status response by caching it in the order and updating the shown status.
 */
internal class CheckOnlineOtherStatus(private val activity: BaseChatActivity) : (OnlineStatusBean?) -> Unit {
    override fun invoke(status: OnlineStatusBean?) {
        // Stored even when null, so a missing response clears the cached contact state.
        activity.orderInfo?.onLineStateOther = status
        activity.updateOnlineStatus(status)
    }
}
