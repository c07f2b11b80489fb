/*
 * Adapts the Agora RtcEngine to the engine-neutral RTCListener calls and turns SDK callbacks into
 * RtcEventListener calls with string uids, reporting selected events through UpLogHelper.
 * initialize must run first because it creates the engine; until then every engine?. call does
 * nothing and returns ERR_OK. Render and mirror modes are cached in fields, so setRenderMode and
 * setMirror affect canvases built later by setupLocalVideo. setupRemoteVideo records the remote
 * uid that setRenderMode later needs. Most methods ignore the engine's result and return
 * Constants.ERR_OK.
 */
package com.brivonia.wzhxl.module_chat.rtc

import android.content.Context
import android.view.View
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.LiveConfigInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toastException
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.CameraCapturerConfiguration
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

class RTCAgoraListener: RTCListener {

    /**
     * Parsed from the JSON string in initialize; its appID is what the engine is created with.
     */
    private var liveConfig: LiveConfigInfoBean? = null

    /**
     * Null until initialize succeeds, so every call before that is a silent no-op.
     */
    private var engine: RtcEngine? = null
    /**
     * Set by setupRemoteVideo; while it is null, setRenderMode leaves the remote view's render
     * mode unchanged.
     */
    private var remoteUid: Int? = null
    private var localVideoEnabled = false
    /**
     * Prefix for this class's log lines; read-only from outside.
     */
    var logTag = "RTCAgoraListener RTCListener"
        private set


    /**
     * Listener given to initialize; leaveChannel notifies it before the engine leaves the channel.
     */
    private var handler: RtcEventListener? = null


    /**
     * Wrapper built by the latest addEventHandler call and the one removeEventHandler unregisters.
     */
    private var eventHandler: IRtcEngineEventHandler? = null


    /**
     * Cached so that setupLocalVideo, setRenderMode and setMirror all apply the same render and
     * mirror pair.
     */
    private var localRenderMode = Constants.RENDER_MODE_HIDDEN
    private var localMirrorMode = Constants.VIDEO_MIRROR_MODE_ENABLED

    /**
     * Builds a fresh SDK handler that forwards each callback to the given listener, converting Int
     * uids to strings, and reports errors, connection loss, user offline, first audio/video frames
     * and route changes through UpLogHelper. A null listener still yields a handler that only logs
     * and reports.
     */
    fun createEventHandler(handler: RtcEventListener?): IRtcEngineEventHandler {
        return object : IRtcEngineEventHandler() {

            override fun onConnectionStateChanged(state: Int, reason: Int) {
                handler?.onConnectionStateChanged(state, reason)
            }

            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                handler?.onJoinChannelSuccess(channel, uid.toString(), elapsed)
            }

            override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                handler?.onRejoinChannelSuccess(channel, uid.toString(), elapsed)
            }

            override fun onError(err: Int) {
                // The single SDK error code fills both error arguments of the listener.
                handler?.onError(err, err)
                UpLogHelper.reportEvent("2003", "声网SDK运行时回调错误码:$err")
            }

            override fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {
                LogUtils.logd("$logTag SizeChanged uid=$uid width=$width height=$height  rotation=" + rotation)
                handler?.onVideoSizeChanged(uid.toString(), width, height)
            }


            override fun onConnectionLost() {
                handler?.onConnectionLost()
                UpLogHelper.reportEvent("20025", "声网音视频掉线")
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                handler?.onUserOffline(uid.toString(), reason)
                UpLogHelper.reportEvent("2005", "声网已离线 $uid   $reason")
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                handler?.onUserJoined(uid.toString(), elapsed)
            }

            override fun onUserMuteAudio(uid: Int, muted: Boolean) {
                super.onUserMuteAudio(uid, muted)
            }

            override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                handler?.onFirstRemoteVideoDecoded(uid.toString(), width, height, elapsed)
                UpLogHelper.reportEvent("2007", "声网SDK回调视频第一帧")
            }

            /**
             * Both mute and enable events reach onUserVideoEnabled; the mute flag is inverted first.
             */
            override fun onUserMuteVideo(userId: Int, available: Boolean) {
                super.onUserMuteVideo(userId, available)
                // Example: the SDK reports muted=true for uid 42, so the listener receives
                // onUserVideoEnabled("42", false).
                handler?.onUserVideoEnabled(userId.toString(), !available)
            }

            override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
                super.onUserEnableVideo(uid, enabled)
                handler?.onUserVideoEnabled(uid.toString(), enabled)
            }

            override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
                handler?.onFirstRemoteAudioFrame(uid.toString(), elapsed)
                UpLogHelper.reportEvent("2006", "声网SDK回调音频第一帧")
            }

            override fun onNetworkTypeChanged(type: Int) {
                handler?.onNetworkTypeChanged(type)
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
                handler?.onNetworkQuality(uid.toString(), txQuality, rxQuality)
            }

            override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
                handler?.onRemoteVideoStateChanged(uid.toString(), state, reason, elapsed)
            }

            override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
                super.onRemoteVideoStats(stats)
                LogUtils.logd("RTC agora onRemoteVideoStats uid=${stats?.uid} ：width=$${stats?.width}  height=$${stats?.height}")
            }

            override fun onAudioRouteChanged(routing: Int) {
                super.onAudioRouteChanged(routing)
                // The readable name is only for the log and report; the listener receives only a
                // boolean.
                val newRoute: String = getOutputAudioName(routing)
                // 3 为扬声器播放
                handler?.onAudioRouteChanged(3 == routing)
                LogUtils.logd("$logTag 声网输出路由 onAudioRouteChanged  newRoute=$newRoute  ")
                UpLogHelper.reportEvent("20060", "声网输出路由 $newRoute")
            }
        }
    }


    /**
     * Maps SDK audio route codes 0 to 5 to readable labels; any other code becomes the unknown
     * label.
     */
    private fun getOutputAudioName(routing: Int): String {
        return when (routing) {
            0 -> {
                "带麦克风的耳机"
            }
            1 -> {
                "听筒播放"
            }
            2 -> {
                "为不带麦克风的耳机"
            }
            3 -> {
                "扬声器播放（即“免提”）"
            }
            4 -> {
                "（暂不支持）音频路由为外接的扬声器"
            }
            5 -> {
                "蓝牙耳机"
            }

            else -> {
                "未知"
            }
        }
    }


    /**
     * Example: isFill=true, longHeight=false leaves the local mode untouched and sets the remote
     * view to HIDDEN; isFill=false, longHeight=true sets both to FIT. isPc is only logged.
     */
    override fun setRenderMode(isFill: Boolean, longHeight: Boolean, isPc: Boolean) {
        LogUtils.logd("$logTag  setRenderMode  isFill=$isFill longHeight=$longHeight  isPc=$isPc ")
        if (longHeight) {
            localRenderMode = if (isFill) Constants.RENDER_MODE_HIDDEN else Constants.RENDER_MODE_FIT
            engine?.setLocalRenderMode(localRenderMode, localMirrorMode)
        }
        if (isFill) {
            // Remote views are never mirrored, whichever mode is chosen.
            remoteUid?.let {
                engine?.setRemoteRenderMode(it, Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_DISABLED)
            }
        } else {
            remoteUid?.let {
                engine?.setRemoteRenderMode(it, Constants.RENDER_MODE_FIT, Constants.VIDEO_MIRROR_MODE_DISABLED)
            }
        }
    }


    override fun createVideoView(context: Context): View {
        return RtcEngine.CreateTextureView(context)
    }


    /**
     * Engine teardown goes through the static RtcEngine.destroy; a thrown exception is shown
     * through toastException instead of propagating.
     */
    override fun destroy() {
        try {
            RtcEngine.destroy()
        } catch (e: Exception) {
            toastException(e, "声网销毁")
        }
    }

    /**
     * Does nothing when no wrapper has been added or the engine is null.
     */
    override fun removeEventHandler(handler: RtcEventListener?) {
        eventHandler?.let {
            engine?.removeHandler(it)
        }
    }

    override fun addEventHandler(handler: RtcEventListener?) {
        // Replaces the stored wrapper, so a later removeEventHandler only reaches the newest one.
        eventHandler = createEventHandler(handler)
        engine?.addHandler(eventHandler)
    }


    /**
     * The engine's return value is only logged; callers always get ERR_OK.
     */
    override fun leaveChannel(isSentMsg: Boolean): Int {
        handler?.onLeaveChannel(isSentMsg)
        val leaveChannel = engine?.leaveChannel()
        LogUtils.logd("leaveChannel AudioRecording  result=$leaveChannel  ")
        return Constants.ERR_OK
    }


    /**
     * The canvas takes the current cached render and mirror modes, so call setMirror or
     * setRenderMode first for them to apply. When isBackByFloat is true the preview is not
     * restarted.
     */
    override fun setupLocalVideo(view: View, uid: String, isBackByFloat: Boolean): Int {
        val allocedUid = uid.toIntOrZero()
        val uidToUse = allocedUid
        val localVideo = VideoCanvas(view, localRenderMode, uidToUse, localMirrorMode)
        engine?.setupLocalVideo(localVideo)
        if (!isBackByFloat) {
            startPreview(null)
        }
        return Constants.ERR_OK
    }

    override fun muteLocalVideo(muted: Boolean?): Int {
        // Muting both stops local capture and stops publishing the stream; unmuting turns both
        // back on.
        engine?.enableLocalVideo(!muted.toBooleanNonNull())
        engine?.muteLocalVideoStream(muted.toBooleanNonNull())
        return Constants.ERR_OK
    }

    override fun muteLocalAudio(muted: Boolean?): Int {
        engine?.muteLocalAudioStream(muted.toBooleanNonNull())
        return Constants.ERR_OK
    }

    override fun enableLocalAudio(enabled: Boolean?): Int {
        engine?.enableLocalAudio(enabled.toBooleanNonNull())
        return Constants.ERR_OK
    }

    override fun muteAllRemoteVideo(muted: Boolean?): Int {
        localVideoEnabled = false
        engine?.muteAllRemoteVideoStreams(muted.toBooleanNonNull())
        return Constants.ERR_OK
    }


    override fun setRemoteView(isVideo: Boolean, mOrderInfoBean: OrderInfoBean, mSurfaceViewRemote: View) {

    }

    override fun joinChannel(liveConfigInfoBean: LiveConfigInfoBean): Int {
        // Bean fields go to the engine in order: token, channel, appID as the extra info string,
        // and numeric user id; the engine result is dropped.
        engine?.joinChannel(liveConfigInfoBean.token, liveConfigInfoBean.channelID, liveConfigInfoBean.appID, liveConfigInfoBean.userId.toIntOrZero())
        return Constants.ERR_OK
    }

    /**
     * The view argument is not used; the engine previews into the canvas set by setupLocalVideo.
     */
    fun startPreview(mSurfaceViewLocal: View?): Int {
        engine?.startPreview()
        return Constants.ERR_OK
    }

    override fun stopPreview(mSurfaceViewLocal: View?): Int {
        engine?.stopPreview()
        return Constants.ERR_OK
    }


    override fun enableBeautyEffect(): Int {
        engine?.setBeautyEffectOptions(true, BeautyOptions())
        return Constants.ERR_OK
    }

    override fun configureVideo(): Int {
        // Fixed 640x480 at 15 fps in portrait, with the front camera as the capture source.
        val configuration = VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
        val cameraConfig = CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT)
        engine?.setCameraCapturerConfiguration(cameraConfig)
        engine?.setVideoEncoderConfiguration(configuration)
        return Constants.ERR_OK
    }


    override fun setVideoOrientation(isH: Boolean) {
        // Uses the same resolution and frame rate as configureVideo and varies only orientation,
        // since each call replaces the whole encoder configuration.
        val configuration = VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                if (isH) VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE
                else VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
        engine?.setVideoEncoderConfiguration(configuration)
    }

    override fun switchCamera(): Int {
        engine?.switchCamera()
        return Constants.ERR_OK
    }

    override fun setSpeakerphone(enabled: Boolean?, isHead: Boolean): Int {
        // With isHead true the speakerphone state is left unchanged, yet ERR_OK is still returned.
        if (!isHead) {
            engine?.setEnableSpeakerphone(enabled.toBooleanNonNull())
        }

        return Constants.ERR_OK
    }

    override fun isSpeakerphoneOn(): Boolean {
        return engine?.isSpeakerphoneEnabled.toBooleanNonNull()
    }

    override fun setupRemoteVideo(view: View, uid: String, isPc: Boolean): Int {
        // Stored so later setRenderMode calls can target this remote user.
        remoteUid = uid.toIntOrZero()
        val remoteVideoCanvas = VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid.toIntOrZero(),
                Constants.VIDEO_MIRROR_MODE_DISABLED)
        engine?.setupRemoteVideo(remoteVideoCanvas)
        return Constants.ERR_OK
    }

    override fun setMirror(mirror: Boolean) {
        // Applied to the engine at once and also cached for the next local canvas.
        localMirrorMode = if (mirror) Constants.VIDEO_MIRROR_MODE_ENABLED else Constants.VIDEO_MIRROR_MODE_DISABLED
        engine?.setLocalRenderMode(localRenderMode, localMirrorMode)
    }


    override fun enableVideo(): Int {
        engine?.enableVideo()
        return Constants.ERR_OK
    }

    override fun disableVideo(): Int {
        engine?.disableVideo()
        return Constants.ERR_OK
    }

    override fun enableLocalVideo(enabled: Boolean?): Int {
        localVideoEnabled = true
        engine?.enableLocalVideo(enabled.toBooleanNonNull())
        return Constants.ERR_OK
    }

    override fun enableAudio(): Int {
        engine?.enableAudio()
        return Constants.ERR_OK
    }

    /**
     * Must be called before any other method; an exception from engine creation propagates to the
     * caller, as RTCListenerFactory relies on.
     */
    @Throws(Exception::class)
    fun initialize(context: Context, liveConfigBean: LiveConfigBean?, handler: RtcEventListener?) {
        this.handler = handler
        // A null bean or config string leaves liveConfig null, and the engine is then created with
        // a null appID.
        liveConfig = liveConfigBean?.liveConfig?.fromJson(LiveConfigInfoBean::class.java)
        engine = RtcEngine.create(context, liveConfig?.appID, createEventHandler(handler))

        // Audio profile is set right after creation so it is in place before any channel is
        // joined.
        engine?.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_DEFAULT)
    }

}
