/*
 * Exposes MqttConnect through the MqttProvider route, and each override forwards to one
 * MqttConnect call. Building and reconnecting stop early whenever MqttTime.is2026() is true, and
 * reconnect also requires isLogin(). Closing, subscribing, unsubscribing and status checks pass
 * straight through. checkConnect and notityReconnectImpl are built on isConnect and reconnect.
 */
package com.brivonia.mqtt

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.common.http.initMqtt
import com.melrenia.des.common.model.MqttConfigBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MqttTime
import com.melrenia.des.utils.isLogin

/**
 * description 通过路由对外提供 mqtt 的建连、订阅与断连操作
 */
@Route(path = "/mqtt/mqttImpl")
class MqttProviderImpl : MqttProvider {

    override fun buildClient(mqttConfigBean: MqttConfigBean?) {
        // A null config is ignored, so no client is built.
        if (mqttConfigBean != null) {
            if (MqttTime.is2026()) {
                return
            }
            MqttConnect.buildClient(mqttConfigBean)
        }
    }

    /**
     * Passes both flags to MqttConnect.connect, behind the same MqttTime gate as the config
     * overload.
     */
    override fun buildClient(isFirst: String, isCloseType: String) {
        if (MqttTime.is2026()) {
            return
        }
        MqttConnect.connect(isFirst, isCloseType)
    }

    override fun isConnect(): Boolean {
        return MqttConnect.isConnected()
    }

    override fun destory() {
        MqttConnect.destroy()
    }

    override fun closeMQTT(isLoginOut: Boolean) {
        // The event is reported before the close call, whether or not isLoginOut is set.
        UpLogHelper.reportEvent(eventName = "MQTT 退出登录 断连", eventKey = "20013")
        MqttConnect.close(isLoginOut)
    }

    override fun reconnect(string: String) {
        // When the user is not logged in, nothing happens; otherwise the string is passed on as
        // the second argument and the first is always false.
        if (isLogin()) {
            if (MqttTime.is2026()) {
                return
            }
            MqttConnect.reconnect(false, string)
        }
    }

    override fun subscribeMqtt(roomSubTopics: MutableList<String>?) {
        // The second argument is fixed at 1 for every subscription made through this provider.
        MqttConnect.subscribe(roomSubTopics, 1)
    }

    override fun unSubscribeMqtt(roomSubTopics: MutableList<String>?) {
        MqttConnect.unsubscribe(roomSubTopics)
    }

    override fun msgCountDel() {
        // Drops any message with what 668 that is still queued on MqttConnect's handler.
        MqttConnect.getMsgHandler().removeMessages(668)
    }

    override fun init(context: Context?) {

    }

    override fun checkConnect() {
        // reconnect keeps its own login and MqttTime checks, so this call does nothing for a
        // logged-out user.
        if (!isConnect()) {
            LogUtils.logd("checkConnect 本地未连接，重连")
            reconnect("绵羊首页检测在线但未连接")
        }
    }

    /**
     * Same gates as reconnect; a forced one (or one without a kept config) fetches the config
     * again through initMqtt, whose answer goes to buildClient.
     */
    override fun notityReconnectImpl(forceConnect: Boolean, invoke: (Boolean) -> Unit) {
        if (!isLogin() || MqttTime.is2026()) {
            invoke(false)
            return
        }
        if (forceConnect || !MqttConnect.hasConfig()) {
            initMqtt(invoke)
        } else {
            MqttConnect.reconnect(false, "notityReconnect")
            // On this branch the callback reports true as soon as reconnect has been called.
            invoke(true)
        }
    }
}
