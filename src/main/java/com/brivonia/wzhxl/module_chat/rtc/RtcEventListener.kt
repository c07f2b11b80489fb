/*
 * Callbacks a call screen registers with the engine wrapper; every method is abstract, so an
 * implementer must override all of them, even with empty bodies, as VideoActivity does.
 */
package com.brivonia.wzhxl.module_chat.rtc

/**
 * 通话引擎事件（与厂商无关）：RTCListener 的实现把各家 SDK 的回调转成这些，uid 一律为字符串。
 */
interface RtcEventListener {
    fun onConnectionStateChanged(state: Int, reason: Int)

    fun onJoinChannelSuccess(channel: String?, uid: String, elapsed: Int)

    fun onRejoinChannelSuccess(channel: String?, uid: String, elapsed: Int)

    fun onError(code: Int, detail: Int)

    fun onVideoSizeChanged(uid: String, width: Int, height: Int)

    fun onConnectionLost()

    fun onUserOffline(uid: String, reason: Int)

    fun onUserJoined(uid: String, elapsed: Int)

    fun onFirstRemoteVideoDecoded(uid: String, width: Int, height: Int, elapsed: Int)

    fun onUserVideoEnabled(uid: String, enabled: Boolean)

    fun onFirstRemoteAudioFrame(uid: String, elapsed: Int)

    fun onNetworkTypeChanged(type: Int)

    /**
     * VideoActivity treats uid "0" as the local side and judges the connection by the worse of the
     * two quality values.
     */
    fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int)

    fun onRemoteVideoStateChanged(uid: String, state: Int, reason: Int, elapsed: Int)

    /** isSpeaker：是否为扬声器播放 */
    fun onAudioRouteChanged(isSpeaker: Boolean)

    /** 本端离开频道；isSentMsg 为 true 时还要把挂断消息发给对方 */
    fun onLeaveChannel(isSentMsg: Boolean)
}
