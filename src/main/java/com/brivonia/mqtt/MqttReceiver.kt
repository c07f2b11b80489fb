/*
 * Reconnects MQTT when a broadcast arrives whose action equals MqttConnect.getReconnectAction(),
 * and ignores any other action.
 */
package com.brivonia.mqtt

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * @describe：用于接收重新连接 MQTT 的广播
 */
class MqttReceiver : BroadcastReceiver() {

    @SuppressLint("Wakelock")
    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.action

        // Here reconnect gets true, while the provider's reconnect calls pass false.
        if (MqttConnect.getReconnectAction() == action) {
            //重新连接MQTT
            MqttConnect.reconnect(true)
        }

    }


}
