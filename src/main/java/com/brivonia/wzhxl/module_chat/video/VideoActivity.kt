/*
 * Call screen. It reads the order and live config from the intent, checks the camera permission,
 * then gets the engine, joins the channel and schedules handler timeouts. It switches to the
 * in-call state once the remote user joins or a call restored from the floating window resumes.
 * Engine callbacks either update views directly or post numbered messages to mHandler, and MQTT
 * call messages arrive through onMessageEvent. Every way out goes through endCall: its isEnded
 * flag lets it run once, clearing all pending handler messages, sending the state through
 * PresenterApplication and finishing the activity.
 */
package com.brivonia.wzhxl.module_chat.video

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.databinding.ActivityVideoBinding
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.brivonia.wzhxl.module_chat.rtc.PresenterMqtt
import com.brivonia.wzhxl.module_chat.rtc.RTCListener
import com.brivonia.wzhxl.module_chat.rtc.RtcEventListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrenia.des.base.MqttView
import com.melrenia.des.base.WanActivity
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.LineFactoryBean
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.LiveConfigInfoBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.NetStateMsgBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.permission.FloatViewManager
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getCarmePermission
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.BasePopupWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * 音视频通话页：通话引擎由 PresenterApplication 建（getRTC），本页加自己的回调；对方进入频道后显示通话中
 * 并计时。静音、免提、摄像头、切换摄像头、本端小窗（可拖动）、对方画面；挂断、对方挂断、超时无应答、
 * 订单时间到（1022）都在 endCall 结束。其余的消息由 VideoHandler 处理。
 */
abstract class VideoActivity : WanActivity<PresenterMqtt<MqttView>>(), MqttView {
    val TAG = "VideoActivity"

    var binding: ActivityVideoBinding? = null
    protected val mBinding get() = binding

    /**
     * Created in initData before the engine exists, so engine callbacks posted later always find
     * it.
     */
    internal var mHandler: VideoHandler? = null
    var orderInfoBean: OrderInfoBean? = null
    var liveConfigBean: LiveConfigBean? = null
    /**
     * Either the engine restored from the floating window or a new one from getRTC.
     */
    private var rtc: RTCListener? = null

    /** 本端发起的通话（从聊天页打开），对方 60 秒不接即挂断 */
    var isCallIn = false
    var isFromVideoPage = false
    var isVideoCall = false
    /**
     * Set once the remote party is present. It decides between cancel ("4") and hang-up ("5"),
     * stops retries, and guards onRemoteJoined.
     */
    var isJoined = false
    var isLongHeight = false
    private var isRestore = false
    /**
     * Makes endCall run only once.
     */
    private var isEnded = false

    /** 通话时长，如 "01:05" */
    var timeStr: String? = null
    /**
     * Increases by one each timer tick and is never reset, so a restarted timer keeps counting
     * from where it was.
     */
    private var seconds = 0L
    private var timer: Disposable? = null

    /**
     * Handler message codes for a rejoin attempt and for the no-answer timeout.
     */
    val retryWhat = 60
    val timeoutWhat = 61
    /**
     * handleRetry stops after 3 attempts.
     */
    private var retryCount = 0

    /**
     * Written by onNetworkQuality, for the remote and local side respectively, just before message
     * 5 is posted.
     */
    var netState: NetStateMsgBean? = null
    var localNetState: NetStateMsgBean? = null
    var sameStateCount = 0
    var timeoutCount = 0

    val upPropertyBean: UpPropertyBean by lazy(UpPropertyBeanInit)
    val upPropertyBeanAppLog: UpPropertyBean by lazy(UpPropertyBeanAppLogInit)

    private var muted = false
    private var cameraOff = false
    /**
     * The setter also pushes the value to the engine and the button; while rtc is null, only the
     * button changes.
     */
    var speakerOn: Boolean = false
        set(value) {
            field = value
            rtc?.setSpeakerphone(value, false)
            binding?.ivSpeaker?.isSelected = value
        }

    private val headSetListener by lazy { HeadSetListener(this) }

    /** 耳机插拔 */
    private val headSetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The sticky replay delivered at registration is skipped, so registering does not
            // count as the headset being plugged or unplugged.
            if (isInitialStickyBroadcast) return
            // A state extra of 1 means connected; a missing intent or extra counts as
            // disconnected.
            headSetListener.onHeadSetConnect(intent?.getIntExtra("state", 0) == 1)
        }
    }

    override fun createPresenter() = PresenterMqtt<MqttView>(this)

    override fun getLayoutId() = R.layout.activity_video

    override fun bindView(view: View) {
        binding = ActivityVideoBinding.bind(view)
    }

    /** 注册 EventBus（MQTT 的通话消息从这里到本页） */
    override fun isLoadingShown() = true

    override fun initView() {
        // Both configs arrive in the intent as JSON strings.
        liveConfigBean = intent.getStringExtra("liveConfigBean").fromJson(LiveConfigBean::class.java)
        orderInfoBean = intent.getStringExtra("orderInfoBean").fromJson(OrderInfoBean::class.java)
        isRestore = intent.getBooleanExtra("isRestore", false)
        // isMeLanucher true means this side placed the call and is waiting for an answer.
        isCallIn = liveConfigBean?.isMeLanucher == true
        isFromVideoPage = isCallIn
        // Only liveType "1" is video, the same rule showChatNotify uses.
        isVideoCall = liveConfigBean?.liveType == "1"
        // Shows the consultant's nickname first, then zxUser's, and otherwise leaves the name
        // blank.
        binding?.tvName?.text = orderInfoBean?.consultantuser?.nickname ?: orderInfoBean?.zxUser?.nickname ?: ""
        binding?.tvState?.text = if (isCallIn) "正在等待对方接听…" else "正在接通…"
        binding?.ivCamera?.viewShow(isVideoCall)
        binding?.tvCamera?.viewShow(isVideoCall)
        binding?.llSwitchLine?.isSelected = true
        binding?.llSwitchLine?.viewVisible()
        // Every one of these buttons is handled in onClick.
        listOf(binding?.ivMute, binding?.ivSpeaker, binding?.ivCamera, binding?.ivHangUp, binding?.ivSwitchCamera, binding?.llSwitchLine)
            .forEach { it?.setOnClickListener(this) }
        // Fresh FloatRef boxes hold the drag coordinates from one touch event to the next.
        binding?.flLocal?.setOnTouchListener(
            VideoTouchListener(this, Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef())
        )
    }

    override fun initData() {
        mHandler = VideoHandler(this, Looper.getMainLooper())
        // Registered here and unregistered in onDestroy.
        registerReceiver(headSetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        // Hides the floating call window while this screen shows the call.
        FloatViewManager.getInstance().dismissWindow()
        // The IntRef starts at 0, which handlePermissionResult reads as granted.
        val isPermission = Ref.IntRef()
        // Voice calls and calls that already have camera permission skip the request.
        if (!isVideoCall || hasPermission(Manifest.permission.CAMERA)) {
            handlePermissionResult(isPermission.element)
        } else {
            getCarmePermission(true, "为确保视频通话画面正常获取，建议您同意并开启") { granted: Boolean, popup: BasePopupWindow? ->
                PermissionCallback(this, isPermission).invoke(granted, popup)
            }
        }
    }

    /**
     * 0 有权限；1、2 摄像头被拒（2 为不再询问）：通话照常进行，只是不开本端画面。
     */
    fun handlePermissionResult(isPermission: Int) {
        LogUtils.logd("$TAG handlePermissionResult $isPermission")
        // A denial only turns the local camera off; the call still goes ahead.
        if (isPermission != 0) {
            cameraOff = true
            showToast(if (isPermission == 2) "摄像头权限已被禁止，请在设置中开启" else "未开启摄像头权限，对方将看不到你的画面")
        }
        startRtc()
    }

    private val rtcEventListener = object : RtcEventListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {}

        override fun onJoinChannelSuccess(channel: String?, uid: String, elapsed: Int) {
            LogUtils.logd("$TAG onJoinChannelSuccess $channel $uid")
            // The channel was joined in time, so the pending message 11 sent 10 s after
            // joinChannel is cancelled.
            mHandler?.removeMessages(11)
            onRtcReady()
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: String, elapsed: Int) {}

        override fun onError(code: Int, detail: Int) {
            // Every error posts a retry message; handleRetry applies the limits.
            mHandler?.sendEmptyMessage(retryWhat)
        }

        override fun onVideoSizeChanged(uid: String, width: Int, height: Int) {
            // A remote picture taller than it is wide marks the video as portrait.
            isLongHeight = height > width
        }

        override fun onConnectionLost() {
            mHandler?.sendEmptyMessage(1011)
        }

        override fun onUserOffline(uid: String, reason: Int) {
            LogUtils.logd("$TAG onUserOffline $uid $reason")
            mHandler?.sendEmptyMessage(101)
        }

        override fun onUserJoined(uid: String, elapsed: Int) {
            LogUtils.logd("$TAG onUserJoined $uid")
            onRemoteJoined(uid)
        }

        override fun onFirstRemoteVideoDecoded(uid: String, width: Int, height: Int, elapsed: Int) {}

        override fun onUserVideoEnabled(uid: String, enabled: Boolean) {
            binding?.flRemote?.viewShow(enabled)
        }

        override fun onFirstRemoteAudioFrame(uid: String, elapsed: Int) {}

        override fun onNetworkTypeChanged(type: Int) {}

        /** 本端（uid "0"）与对方的网络，由 VideoHandler 的 5 提示 */
        override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {
            // Uses the worse direction. With tx 2 and rx 5 the value is 5, which falls in 4..6 and
            // counts as bad; a value of 3 does not.
            val quality = maxOf(txQuality, rxQuality)
            val bad = quality in 4..6
            val state = NetStateMsgBean().apply {
                isSame = if (bad) 1 else 0
                text = if (bad) (if (uid == "0") "当前网络不佳" else getString(R.string.text_net_state_bad)) else ""
                isLocal = uid == "0"
            }
            // The state is stored before message 5 is posted so the handler reads the latest
            // value.
            if (uid == "0") localNetState = state else netState = state
            mHandler?.sendEmptyMessage(5)
        }

        override fun onRemoteVideoStateChanged(uid: String, state: Int, reason: Int, elapsed: Int) {}

        override fun onAudioRouteChanged(isSpeaker: Boolean) {
            binding?.ivSpeaker?.isSelected = isSpeaker
        }

        override fun onLeaveChannel(isSentMsg: Boolean) {
            LogUtils.logd("$TAG onLeaveChannel $isSentMsg")
        }
    }

    private fun startRtc() {
        // A restore reuses the engine only if it still exists; otherwise a new engine is built
        // below.
        if (isRestore && PresenterApplication.getRTCEngine() != null) {
            // 从悬浮窗回来：通话还在，接着用原来的引擎
            rtc = PresenterApplication.getRTCEngine()
            rtc?.addEventHandler(rtcEventListener)
            // With a null uid no remote view is created; only the in-call state and the timer
            // start.
            onRemoteJoined(null)
            return
        }
        // A failure in getRTC is treated the same as a missing engine.
        rtc = try {
            PresenterApplication.getRTC(liveConfigBean, orderInfoBean, rtcEventListener, mHandler)
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG getRTC")
            null
        }
        val engine = rtc
        val info = liveConfigBean?.liveConfig.fromJson(LiveConfigInfoBean::class.java)
        // A missing engine or an unreadable config ends the call with "2" sent to the other party.
        if (engine == null || info == null) {
            showToast("通话线路不可用，请稍后再试")
            endCall("2")
            return
        }
        // Video is enabled and configured before the local view is set up, and the view is then
        // muted if cameraOff is set, so a denied camera stays off.
        engine.enableAudio()
        if (isVideoCall) {
            engine.enableVideo()
            engine.configureVideo()
            val local = engine.createVideoView(this)
            binding?.flLocal?.addView(local)
            engine.setupLocalVideo(local, info.userId.orEmpty(), false)
            engine.muteLocalVideo(cameraOff)
        } else {
            engine.disableVideo()
            binding?.flLocal?.viewGone()
        }
        // Video calls start on the speaker and voice calls on the earpiece; this is set after rtc
        // is assigned so the setting reaches the engine.
        speakerOn = isVideoCall
        engine.joinChannel(info)
        // Message 11 fires 10 s after joining starts unless the join cancels it. Message 20
        // follows at 30 s. An outgoing call also gets the 60 s no-answer timeout. onRemoteJoined
        // clears all three.
        mHandler?.sendEmptyMessageDelayed(11, 10_000L)
        mHandler?.sendEmptyMessageDelayed(20, 30_000L)
        if (isCallIn) mHandler?.sendEmptyMessageDelayed(timeoutWhat, 60_000L)
    }

    /** 进入频道后：本页可用 */
    protected open fun onRtcReady() {
        binding?.tvState?.text = if (isCallIn) "正在等待对方接听…" else "正在接通…"
    }

    private fun onRemoteJoined(uid: String?) {
        // Runs only once, whether the trigger is a restore or a user joining.
        if (isJoined) return
        isJoined = true
        PresenterApplication.setCallState(2)
        mHandler?.removeMessages(11)
        mHandler?.removeMessages(20)
        mHandler?.removeMessages(timeoutWhat)
        binding?.tvState?.text = "通话中"
        if (isVideoCall && uid != null) {
            // If the engine or its view is missing, only the timer starts.
            val remote = rtc?.createVideoView(this) ?: return showRecordLabel()
            // Removes any earlier remote view before adding the new one.
            binding?.flRemote?.removeAllViews()
            binding?.flRemote?.addView(remote)
            rtc?.setupRemoteVideo(remote, uid, false)
        }
        showRecordLabel()
    }

    /** 通话计时 */
    protected open fun showRecordLabel() {
        binding?.tvTime?.viewVisible()
        // The old timer is disposed before a new one starts. The count carries on, so 65 seconds
        // shows as "01:05".
        timer?.dispose()
        timer = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                seconds++
                timeStr = String.format("%02d:%02d", seconds / 60, seconds % 60)
                binding?.tvTime?.text = timeStr
            }, ScreenOnErrorIgnore)
    }

    /** VideoHandler 先把每条消息交给本页 */
    open fun handleMessage(msg: Message) {
    }

    /** 出错后重新进入频道，最多 3 次 */
    fun handleRetry() {
        // No retry happens after joining or after the third attempt, so a fourth error does
        // nothing.
        if (isJoined || retryCount >= 3) return
        retryCount++
        val info = liveConfigBean?.liveConfig.fromJson(LiveConfigInfoBean::class.java) ?: return
        rtc?.joinChannel(info)
    }

    /** 订单时间到等提示后结束通话 */
    fun showTalkHint(msgType: String, timeStr: String? = null) {
        showToast("本次预约时间已到，通话结束")
        // Uses the given time, otherwise the current call duration.
        endCall(msgType, true, timeStr ?: this.timeStr)
    }

    /**
     * 结束通话：把 msgType 发给对方（isSentMsg），离开频道，关闭本页。content 为提示。
     */
    fun endCall(msgType: String, isSentMsg: Boolean = true, timeStr: String? = this.timeStr, content: String? = null) {
        // Later calls, for example the other party hanging up during our own hang-up, are ignored.
        if (isEnded) return
        isEnded = true
        LogUtils.logd("$TAG endCall $msgType isSentMsg=$isSentMsg time=$timeStr")
        if (!content.isNullOrEmpty()) showToast(content)
        timer?.dispose()
        // Clears every pending timeout and retry so nothing fires after finish.
        mHandler?.removeCallbacksAndMessages(null)
        // Passes timeStr, or the content when there is no time, together with the isSentMsg flag.
        PresenterApplication.sendStateMessage(msgType, isSentMsg, timeStr ?: content)
        finish()
    }

    /** 返回：接通前取消，接通后收成悬浮窗（没有悬浮窗权限时不离开） */
    fun exitVideo() {
        // Before the other party joins, leaving cancels the call with "4" and a toast.
        if (!isJoined) {
            endCall("4", content = "已取消")
            return
        }
        FloatViewCallback(this).invoke(true)
    }

    /** 返回即挂断 */
    fun exitCall() {
        // After joining this sends hang-up "5"; before joining it sends cancel "4".
        if (isJoined) endCall("5") else endCall("4", content = "已取消")
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.iv_hang_up -> exitCall()
            R.id.iv_mute -> {
                muted = !muted
                rtc?.muteLocalAudio(muted)
                binding?.ivMute?.isSelected = muted
            }
            // Goes through the setter, which updates both the engine and the button.
            R.id.iv_speaker -> speakerOn = !speakerOn
            R.id.iv_camera -> {
                cameraOff = !cameraOff
                rtc?.muteLocalVideo(cameraOff)
                binding?.ivCamera?.isSelected = cameraOff
            }
            R.id.iv_switch_camera -> rtc?.switchCamera()
            R.id.ll_switch_line -> showLines()
        }
    }

    /** 切换线路：服务端给的线路列表，正在用的标出 */
    private fun showLines() {
        // Without a service provider nothing is shown.
        val request = getMqttServiceProvider()?.factoryType(hashMapOf("orderNo" to orderInfoBean?.orderNo.orEmpty())) ?: return
        addDisposable(request.observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            val lines = result.data.orEmpty()
            // Marks the line whose liveFactoryType matches the current config.
            lines.forEach { it.isSelect = it.liveFactoryType == liveConfigBean?.liveFactoryType }
            val list = RecyclerView(this)
            list.layoutManager = LinearLayoutManager(this)
            list.adapter = object : BaseQuickAdapter<LineFactoryBean, BaseViewHolder>(R.layout.item_live_type, lines) {
                override fun convert(helper: BaseViewHolder, item: LineFactoryBean) {
                    LiveTypeBinder(list).invoke(helper, item, helper.itemView)
                }
            }
            // Replaces whatever fraVideoH5 held with the line list and shows it.
            binding?.fraVideoH5?.removeAllViews()
            binding?.fraVideoH5?.addView(list)
            binding?.fraVideoH5?.viewVisible()
        }, ScreenOnErrorIgnore))
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            4 -> {
                val msg = event.msg as? MsgInfoBean ?: return
                // Only call-status messages (classify "4") for this order count; all others are
                // ignored.
                if (msg.msgClassify != "4" || msg.msgInfoExtraBean?.orderNo != orderInfoBean?.orderNo) return
                // isSentMsg is false in each case, so the other party's own message is not sent
                // back.
                when (msg.msgType) {
                    // 对方拒绝、取消或挂断
                    "2", "4" -> endCall(msg.msgType!!, false, content = "对方已挂断")
                    "5" -> endCall("5", false, content = "对方已挂断")
                }
            }
            // Event 12 is forwarded to the handler as message 30, with the event as its object.
            12 -> mHandler?.sendMessage(Message.obtain(mHandler, 30, event))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData.
        unregisterReceiver(headSetReceiver)
        timer?.dispose()
        // endCall has already cleared the handler; otherwise it is cleared here so no message runs
        // after destroy.
        if (!isEnded) mHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        /** 拖动本端小窗 */
        fun onVideoTouch(
            activity: VideoActivity,
            startX: Ref.FloatRef,
            startY: Ref.FloatRef,
            lastX: Ref.FloatRef,
            lastY: Ref.FloatRef,
            deltaX: Ref.FloatRef,
            deltaY: Ref.FloatRef,
            v: View?,
            event: MotionEvent?
        ): Boolean {
            // Null input is not consumed.
            if (v == null || event == null) return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The start point is kept for tap detection; the last point is used for
                    // step-by-step movement.
                    startX.element = event.rawX
                    startY.element = event.rawY
                    lastX.element = event.rawX
                    lastY.element = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Adds the movement since the previous event to the translation. With last x
                    // 100 and raw x 112, the view moves 12 px right.
                    deltaX.element = event.rawX - lastX.element
                    deltaY.element = event.rawY - lastY.element
                    v.translationX += deltaX.element
                    v.translationY += deltaY.element
                    lastX.element = event.rawX
                    lastY.element = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    // 几乎没动时当作点击：切换大小画面
                    if (Math.abs(event.rawX - startX.element) < 10 && Math.abs(event.rawY - startY.element) < 10) {
                        activity.binding?.ivSwitchView?.performClick()
                    }
                }
            }
            // Consumes every event so the view keeps getting MOVE and UP.
            return true
        }
    }
}
