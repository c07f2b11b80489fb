/*
 * Acts only while AudioPlayerNew.playing is set. A near reading takes the wake lock and routes
 * with true. A far reading releases the lock and routes by BlueHelper.isHeadsetOn().
 */
package com.brivonia.wzhxl.module_chat.audio

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.melrenia.des.utils.BlueHelper

/**
 * 距离传感器：播放语音时贴近耳朵转为听筒播放并熄屏，离开后恢复（戴耳机时始终走耳机）。
 */
class ProximityListener : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent?) {
        val distance = event?.values?.firstOrNull() ?: return
        if (!AudioPlayerNew.playing.get()) return
        // Near means the first value is below the sensor's maximum range. With no sensor the limit
        // is 0, so the reading counts as far.
        val near = distance < (event.sensor?.maximumRange ?: 0f)
        if (near) {
            AudioPlayerNew.acquireWakeLock()
            AudioPlayerNew.routeAudioOutput(true)
        } else {
            AudioPlayerNew.releaseWakeLock()
            AudioPlayerNew.routeAudioOutput(BlueHelper.isHeadsetOn())
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
