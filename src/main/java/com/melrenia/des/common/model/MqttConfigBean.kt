package com.melrenia.des.common.model

/**
 * The MQTT connection config handed to the client builder: the broker (host, port), this device's
 * clientId, the credentials, and the topics the user's live messages arrive on. keepAlive is in
 * seconds; cleanSession false keeps the broker's queue for the clientId while it is offline.
 */
class MqttConfigBean {
    var host: String? = null
    var port: Int? = null
    var clientId: String? = null
    var userName: String? = null
    var password: String? = null
    var topics: MutableList<String>? = null
    var keepAlive: Int? = null
    var cleanSession: Boolean? = null
}
