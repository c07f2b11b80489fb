/*
 * Maps an online-status result onto the MQTT client: a false status rebuilds the client with a
 * close reason, and a true status checks the connection.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.utils.toBooleanNonNull

internal object OnlineStatusBeanHandler : (OnlineStatusBean?) -> Unit {
    override fun invoke(data: OnlineStatusBean?) {
        // A null bean still reaches toBooleanNonNull, which decides the status for a missing
        // value.
        val onlineStatus = data?.onlineStatus.toBooleanNonNull()
        if (!onlineStatus) {
            // Both branches do nothing when no MQTT provider is available.
            ARouterUtil.getMqttProvider()?.buildClient(
                    "绵羊首页检测不在线关闭",
                    "close_by_ClientOnlineStatus_false"
            )
        } else {
            ARouterUtil.getMqttProvider()?.checkConnect()
        }
    }
}
