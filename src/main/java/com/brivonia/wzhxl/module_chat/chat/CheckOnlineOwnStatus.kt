package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible

/**
 * Handles the own online-status response: dismisses the reconnect dialog when online
 * again, or rebuilds the MQTT client when the connection was just lost.
 */
internal class CheckOnlineOwnStatus(private val activity: BaseChatActivity) : (OnlineStatusBean?) -> Unit {
    override fun invoke(status: OnlineStatusBean?) {
        // Online again: log and dismiss the dialog if it is on screen, and hide the offline tip.
        if (status?.onlineStatus.toBooleanNonNull()) {
            if (activity.dialog?.isShowing.toBooleanNonNull()) {
                UpLogHelper.reportEvent("20009", "关闭APP弹框重连成功，主动关闭")
            }
            // Dismissed whether or not it is visible; visibility only decides whether to log.
            activity.dialog?.dismiss()
            activity.binding?.layoutOfflineTip?.viewGone()
        } else {
            // Offline: if it was online at the last check, show the offline tip and rebuild
            // the MQTT client; otherwise let the activity handle it.
            if (activity.orderInfo?.onLineStateOwn?.onlineStatus.toBooleanNonNull()) {
                activity.binding?.layoutOfflineTip?.viewVisible()
                ARouterUtil.getMqttProvider()?.buildClient("聊天页面10s检测失连重建", "close_by_ClientOnlineStatus_false")
            } else {
                activity.initChat(false, false)
            }
        }
        // Stored last, so the offline branch above compares with the previous check's own status;
        // assigning earlier would compare against the new value.
        activity.orderInfo?.onLineStateOwn = status
    }
}
