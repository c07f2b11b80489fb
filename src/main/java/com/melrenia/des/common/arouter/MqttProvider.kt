package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.MqttConfigBean

interface MqttProvider : IProvider {
    /**
     * Callers that omit s get "网络变化"; implementations inherit this default.
     */
    fun reconnect(s: String = "网络变化")
    fun subscribeMqtt(roomSubTopics: List<String>)
    fun unSubscribeMqtt(roomSubTopics: List<String>)
    fun msgCountDel()
    /**
     * Overloaded: this form takes two Strings, the next one a MqttConfigBean.
     */
    fun buildClient(isFirst: String, isCloseType: String)
    fun buildClient(mqttBean: MqttConfigBean)
    fun isConnect(): Boolean
    fun closeMQTT(isLogin:Boolean)
    fun destory()
}
