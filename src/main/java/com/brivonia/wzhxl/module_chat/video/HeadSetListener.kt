/*
 * Reacts to headset plug events by setting the activity's speakerOn flag: a connected headset
 * turns the speaker off, and on disconnect the speaker follows whether the call is a video call.
 */
package com.brivonia.wzhxl.module_chat.video

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.widget.listeners.OnMediaListenerImpl

/**
* 监听耳机的插拔
*/
internal class HeadSetListener(private val activity: VideoActivity) : OnMediaListenerImpl() {

    override fun onHeadSetConnect(isConnect: Boolean) {
        LogUtils.logd(activity.TAG + " onHeadSetConnect onAudioRouteChanged   isConnect $isConnect ")
        if (isConnect) {
            activity.speakerOn = false
        } else {
            activity.speakerOn = activity.isVideoCall
        }
    }

}
