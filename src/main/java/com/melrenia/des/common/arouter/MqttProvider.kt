package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.MqttConfigBean

interface MqttProvider : IProvider {
    /**
     * Callers that omit s get "网络变化"; implementations inherit this default.
     */
    fun reconnect(s: String = "网络变化")
    fun subscribeMqtt(roomSubTopics: MutableList<String>?)
    fun unSubscribeMqtt(roomSubTopics: MutableList<String>?)
    fun msgCountDel()
    /**
     * Overloaded: this form takes two Strings, the next one a MqttConfigBean.
     */
    fun buildClient(isFirst: String, isCloseType: String)
    fun buildClient(mqttBean: MqttConfigBean?)
    fun isConnect(): Boolean
    fun closeMQTT(isLogin:Boolean)
    fun destory()

    /**
     * 首页检测在线状态: the server still counts the user online, so only the local client is
     * checked; a dropped connection is reconnected.
     */
    fun checkConnect()

    /**
     * Reconnects for the logged-in user; forceConnect asks the server for the config again and
     * builds the client anew. invoke hears whether a connection was set going.
     */
    fun notityReconnectImpl(forceConnect: Boolean, invoke: (Boolean) -> Unit)
}
