/*
 * Receives call engine events and mostly just logs them. Two callbacks do more. A successful join
 * records the channel as PresenterApplication's current room. A remote user going offline while
 * isOnShow reports true makes PresenterApplication send state message "5" with isSentMsg false.
 * The remaining overrides are empty or log only.
 */
package com.brivonia.wzhxl.module_chat.rtc

import com.melrenia.des.utils.LogUtils

/**
 * PresenterApplication 自己的通话引擎回调（引擎创建时交给工厂，整个通话期间都在）：通话页的回调由
 * 通话页另加（getRTC 的 iRtcEngineEventHandler）。这里只记下通话的进展；通话页不在前台（悬浮窗）时
 * 对方离开频道，本端也结束通话。
 */
class EngineEventHandler : RtcEventListener {
    private val tag = "EngineEventHandler"

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        LogUtils.logd("$tag onConnectionStateChanged state=$state reason=$reason")
    }

    override fun onJoinChannelSuccess(channel: String?, uid: String, elapsed: Int) {
        LogUtils.logd("$tag onJoinChannelSuccess channel=$channel uid=$uid elapsed=$elapsed")
        // The room id comes from the engine's channel name, so PresenterApplication learns it only
        // once this callback fires.
        PresenterApplication.setCurrentRoomId(channel)
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: String, elapsed: Int) {
        // A rejoin only logs; the room id set on the first join is not refreshed.
        LogUtils.logd("$tag onRejoinChannelSuccess channel=$channel uid=$uid")
    }

    override fun onError(code: Int, detail: Int) {
        LogUtils.logd("$tag onError code=$code detail=$detail")
    }

    override fun onVideoSizeChanged(uid: String, width: Int, height: Int) {
    }

    override fun onConnectionLost() {
        LogUtils.logd("$tag onConnectionLost")
    }

    override fun onUserOffline(uid: String, reason: Int) {
        LogUtils.logd("$tag onUserOffline uid=$uid reason=$reason isOnShow=${PresenterApplication.isOnShow()}")
        // Only when isOnShow is true does the remote user leaving end the call from this side;
        // otherwise the handler only logs.
        if (PresenterApplication.isOnShow()) {
            PresenterApplication.sendStateMessage("5", isSentMsg = false)
        }
    }

    override fun onUserJoined(uid: String, elapsed: Int) {
        LogUtils.logd("$tag onUserJoined uid=$uid")
    }

    override fun onFirstRemoteVideoDecoded(uid: String, width: Int, height: Int, elapsed: Int) {
    }

    override fun onUserVideoEnabled(uid: String, enabled: Boolean) {
    }

    override fun onFirstRemoteAudioFrame(uid: String, elapsed: Int) {
    }

    override fun onNetworkTypeChanged(type: Int) {
    }

    override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {
    }

    override fun onRemoteVideoStateChanged(uid: String, state: Int, reason: Int, elapsed: Int) {
    }

    override fun onAudioRouteChanged(isSpeaker: Boolean) {
    }

    override fun onLeaveChannel(isSentMsg: Boolean) {
        // Only logs; leaving the channel does not clear the room id set in onJoinChannelSuccess.
        LogUtils.logd("$tag onLeaveChannel isSentMsg=$isSentMsg")
    }
}
