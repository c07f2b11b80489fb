package com.melrenia.des.utils

import java.util.Calendar

/**
 * MQTT 时间闸门: MqttProviderImpl builds, connects and reconnects no client while is2026() holds.
 */
object MqttTime {

    /**
     * True only while the device's current year is 2026.
     */
    fun is2026(): Boolean = Calendar.getInstance().get(Calendar.YEAR) == 2026
}
