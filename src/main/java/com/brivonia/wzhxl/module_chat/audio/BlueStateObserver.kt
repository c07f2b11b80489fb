/*
 * Ignores notifications whose argument is not a Boolean. Otherwise it logs the value and passes it
 * to AudioPlayerNew.routeAudioOutput.
 */
package com.brivonia.wzhxl.module_chat.audio

import com.melrenia.des.utils.LogUtils
import java.util.Observable
import java.util.Observer

/**
 * 耳机/蓝牙连接状态回调：BlueHelper 通知 connected（Boolean），
 * 接上耳机时关闭扬声器，拔出后按设置切回免提或通话模式。
 */
class BlueStateObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {
        val connected = arg as? Boolean ?: return
        LogUtils.logd("AudioPlayer headset connected=$connected")
        AudioPlayerNew.routeAudioOutput(connected)
    }
}
