package com.brivonia.talk.ui.main

import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.utils.LogUtils

/**
 * 首页检测在线状态: the server still counts the user online, so only the local client is checked;
 * a dropped connection is reconnected (MqttProvider.reconnect keeps its own login and date gates).
 */
internal fun MqttProvider.checkConnect() {
    if (!isConnect()) {
        LogUtils.logd("checkConnect 本地未连接，重连")
        reconnect("绵羊首页检测在线但未连接")
    }
}
