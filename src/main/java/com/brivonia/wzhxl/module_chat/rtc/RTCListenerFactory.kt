package com.brivonia.wzhxl.module_chat.rtc

import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.Constants
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.utils.LogUtils

/**
 * 描述：用工厂的模式返回rtc的工具类
 */
object RTCListenerFactory {
    /**
     * Returns null when the bean is null or its type is not Agora (the only engine this build has); an exception from
     * initialize propagates to the caller.
     */
    @Throws(Exception::class)
    fun createListener(liveConfigBean: LiveConfigBean?, rtcHandlerListener: RtcEventListener): RTCListener? {
        var rtcListener: RTCListener? = null
        // Every implementation is initialized with BaseApplication.getInstance() before being
        // returned.
        if (liveConfigBean?.liveFactoryType == Constants.getAgoraLiveType()) {
            rtcListener = RTCAgoraListener()
            //agora.io声网
            rtcListener.initialize(BaseApplication.getInstance(), liveConfigBean, rtcHandlerListener)
            LogUtils.logd("RTCListener  声网接通")

        }
        return rtcListener
    }
}
