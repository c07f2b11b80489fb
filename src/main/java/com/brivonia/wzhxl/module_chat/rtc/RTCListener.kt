/*
 * Declares the calls the chat module makes for an audio/video session without naming an engine:
 * uids travel as strings and most calls return an Int status. RTCAgoraListener converts uids and
 * forwards each call to the Agora SDK. Event delivery is set up through addEventHandler, separate
 * from joinChannel, leaveChannel and destroy.
 */
package com.brivonia.wzhxl.module_chat.rtc

import android.content.Context
import android.view.View
import com.melrenia.des.common.model.LiveConfigInfoBean
import com.melrenia.des.common.model.OrderInfoBean

/**
 * 描述：工厂生产的 rtc 工具类
 */
interface RTCListener {

    fun removeEventHandler(handler: RtcEventListener?)

    fun destroy()

    fun addEventHandler(handler: RtcEventListener?)

    /**
     * isSentMsg is handed to the event listener before the channel is left.
     */
    fun leaveChannel(isSentMsg: Boolean): Int



    fun enableVideo(): Int

    fun enableBeautyEffect(): Int

    /**
     * @param  muted   静音自己的摄像头流
     */
    fun muteLocalVideo(muted: Boolean?): Int

    fun muteLocalAudio(muted: Boolean?): Int


    /**
     * @param  muted   静音所有远端的视频流
     */
    fun muteAllRemoteVideo(muted: Boolean?): Int


    fun enableLocalVideo(enabled: Boolean?): Int
    /**
     * The uid given here is also the one later render-mode changes apply to.
     */
    fun setupRemoteVideo(view: View, uid: String, isPc: Boolean): Int

    fun stopPreview(mSurfaceViewLocal: View?): Int

    fun createVideoView(context: Context): View

    fun configureVideo(): Int

    fun setupLocalVideo(view: View, uid: String, isBackByFloat: Boolean): Int


    fun setVideoOrientation(isH: Boolean)

    fun switchCamera(): Int

    fun isSpeakerphoneOn(): Boolean

    /**
     * When isHead is true the Agora implementation makes no change.
     */
    fun setSpeakerphone(enabled: Boolean?, isHead: Boolean): Int

    fun setMirror(mirror: Boolean)

    fun setRenderMode(isFill: Boolean, longHeight: Boolean, isPc: Boolean)


    fun joinChannel(liveConfigInfoBean: LiveConfigInfoBean): Int

    fun enableLocalAudio(enabled: Boolean?): Int

    fun setRemoteView(isVideo: Boolean, mOrderInfoBean: OrderInfoBean, mSurfaceViewRemote: View)

    fun enableAudio(): Int

    fun disableVideo(): Int

}
