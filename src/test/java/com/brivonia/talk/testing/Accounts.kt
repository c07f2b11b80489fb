package com.brivonia.talk.testing

import backend.BackendServer
import com.brivonia.mqtt.MqttConnect
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.MqttConfigBean
import com.melrenia.des.utils.PresenterUtils
import backend.mqttBrokerAddress
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import io.moquette.broker.Server
import java.net.ServerSocket
import java.util.Properties
import java.util.UUID

/** A user logged in on both sides: the server knows the user and its token, the app keeps the token and the user. */
fun logIn(serverUser: MutableMap<String, Any?>, stored: UserInfoBean, token: String = UUID.randomUUID().toString()): String {
    val userKey = serverUser["userKey"] as String
    BackendServer.users[userKey] = serverUser
    BackendServer.tokens[token] = userKey
    SecureStore.save(token, SecureStore.authTokenKey())
    UserSession.saveUserInfo(stored)
    return token
}

/** moquette on 127.0.0.1 at port, the server stand-in's MQTT config pointing at it. */
fun startBroker(port: Int = ServerSocket(0).use { it.localPort }): Server = Server().apply {
    startServer(Properties().apply {
        setProperty("host", "127.0.0.1")
        setProperty("port", port.toString())
        setProperty("websocket_port", "disabled")
        setProperty("persistence_enabled", "false")
        setProperty("allow_anonymous", "true")
    })
    mqttBrokerAddress = "127.0.0.1:$port"
}

/** The user's live channel connected to the broker: MqttConnect itself (the client sits behind the date gate). */
fun connectMqtt() {
    var config: MqttConfigBean? = null
    PresenterUtils.asyncError<MqttConfigBean>(getMqttServiceProvider()!!.getMqttConfig(HashMap())).subscribe { config = it.data as MqttConfigBean? }
    check(Driver.idleUntil { config != null })
    MqttConnect.buildClient(config!!)
    check(Driver.idleUntil { MqttConnect.isConnected() })
    Thread.sleep(300)
}
