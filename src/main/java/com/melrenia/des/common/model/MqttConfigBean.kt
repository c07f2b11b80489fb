package com.melrenia.des.common.model

/**
 * The MQTT connection config handed to the client builder.
 */
class MqttConfigBean
