/*
 * Keeps one process-wide state for a live video call and reacts to incoming MQTT messages. A call
 * invitation is delayed, its live config fetched and the video screen opened through ARouterUtil,
 * while end, cancel and order messages tear the session down or reschedule timers. getRTC must run
 * first: it stores the order and config and the screen's timerHandler, and creates the main-looper
 * handler. checkAutoHangup, getOrders and scheduleHangup then post messages 548, 549 and 550 to
 * those handlers, timed from the order's end time shifted by a server clock offset. destoryRtc
 * clears the order, config, room id and both handlers, and recoverToBegin resets the incoming-call
 * state.
 */
package com.brivonia.wzhxl.module_chat.rtc

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.brivonia.wzhxl.module_chat.chat.talk.TChatActivity
import com.brivonia.wzhxl.module_chat.util.cancelChatNotify
import com.brivonia.wzhxl.module_chat.util.isCurrentChat
import com.brivonia.wzhxl.module_chat.util.showChatNotify
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.MqttView
import com.melrenia.des.common.Constants
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.DayBean
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.NetStateMsgBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.common.permission.FloatViewManager
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.ManageOrder
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.asyncError
import com.melrenia.des.utils.PresenterUtils.asyncListError
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.newThread
import com.melrenia.des.utils.runOnUiThread
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toNumber
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.toastException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.brivonia.wzhxl.module_chat.R

/**
 * A singleton, so values left by one call stay visible to the next until destoryRtc, isRTVOnLine
 * or a setter resets them.
 */
object PresenterApplication : PresenterMqtt<MqttView>(null) {

    val instance: PresenterApplication get() = this

    /**
     * Set by getRTC or setRtcEngine. isOnShow and isRTVOnLine treat a non-null value as a live
     * call, and destoryRtc does not null it.
     */
    private var rtcEngine: RTCListener? = null
    /**
     * The session order, set by getRTC or setOrderInfo and nulled by destoryRtc. checkAutoHangup
     * and message matching read this field rather than their arguments.
     */
    private var orderInfo: OrderInfoBean? = null
    private var currentRoomId: String? = null
    private var liveConfig: LiveConfigBean? = null
    /**
     * The invitation whose live config has arrived; recoverToBegin clears it.
     */
    private var callMsgInfo: MsgInfoBean? = null

    private var TAG = "PresenterApplication"
    /**
     * It is 0 after recoverToBegin and 1 while an invitation waits with no activity open.
     * onCalling waits 2000 ms instead of 500 ms when it is 2, a value that only setCallState can
     * set here.
     */
    private var callState: Int = 0
    /**
     * Supplied through setDisposable and disposed by both recover methods.
     */
    private var disposable: Disposable? = null
    /**
     * The screen's handler passed to getRTC; it receives 548, 550 and 1022, and destoryRtc empties
     * and nulls it.
     */
    private var timerHandler: Handler? = null
    /**
     * Created in getRTC on the main looper; it acts only on message 549.
     */
    var handler: Handler? = null
        private set
    private var netBadShown: Boolean = false
    private var isEnabled: Boolean = true
    /**
     * One lazily created instance, handed to every engine from RTCListenerFactory and removed
     * again in destoryRtc.
     */
    val mEngineEventHandler: EngineEventHandler by lazy {
        EngineEventHandler()
    }
    /**
     * Holds the value returned by showChatNotify, which is later passed to cancelChatNotify.
     */
    private var chatType: Int = 0

    /**
     * Handles the peer's type-6 message: it optionally echoes type 6, and when the call runs
     * behind another activity (isOnShow) it sets liveType to "0" and dismisses the window. Both
     * video directions are then muted, but the channel is not left and the stored state is kept.
     */
    private fun finishRtcSession(isSentMsg: Boolean) {
        if (isSentMsg) {
            sendLiveMessage(orderInfo, "6", liveConfig)
        }
        if (isOnShow()) {
            liveConfig?.liveType = "0"
            FloatViewManager.getInstance().dismissWindow()
        }
        rtcEngine?.muteLocalVideo(true)
        rtcEngine?.muteAllRemoteVideo(true)
    }

    /**
     * Runs when 549 fires. Without a screen handler it ends the call itself: sendStateMessage
     * sends type 5 carrying the order's timeStr and then destroys the session. With a screen
     * handler it only posts 1022 and lets the screen react.
     */
    private fun notifyHangupTimeout() {
        if (timerHandler == null) {
            val lastTime = orderInfo?.currentVaildOrder?.timeStr
            sendStateMessage("5", exmsg = lastTime)
        } else {
            timerHandler?.sendEmptyMessage(1022)
        }
    }

    /**
     * Requests the live config for an incoming invitation, taking every field from the message's
     * extra data. Errors are dropped, so a failed request stores nothing and leaves callState
     * unchanged.
     */
    private fun receiveVideo(msgInfoBean: MsgInfoBean?) {
        val map = hashMapOf(
            "liveFactoryType" to msgInfoBean?.msgInfoExtraBean?.liveFactoryType.empty,
            "orderNo" to msgInfoBean?.msgInfoExtraBean?.orderNo.empty,
            "initiator" to msgInfoBean?.msgInfoExtraBean?.initiator.empty,
            "liveType" to msgInfoBean?.msgInfoExtraBean?.liveType.empty,
            "businessType" to msgInfoBean?.msgInfoExtraBean?.businessType.toNumber(8).toString(),
            "mqttClientType" to msgInfoBean?.toClientType.empty
        )
        getMqttServiceProvider()?.getLiveReceive(map)?.let { liveReceive ->
            PresenterUtils.execute<LiveConfigBean>(
                liveReceive, view,
                onError = {},
                onSuccess = { config ->
                    callMsgInfo = msgInfoBean
                    liveConfig = config
                    // In the background the call waits (callState 1) for the app to come to the
                    // front, from the notification or the launcher, which hands it to oncall again.
                    if (BaseApplication.getInstance().hasNoActivities()) callState = 1 else onCallingDone(config)
                }
            )
        }
    }

    fun getDisposable() = disposable

    fun getCallMsgInfo() = callMsgInfo

    /**
     * Rebuilds the per-day time slots: keys like "h9" or "h9M30" become a sorted list per day.
     */
    fun parseDaySchedule(lessionDay: BaseResult<DayBean>, orderInfoBean: OrderInfoBean?) {
        // Both maps are replaced before parsing so slots from an earlier result never mix in; when
        // data is null nothing is built.
        lessionDay.data?.dayTime = LinkedHashMap()
        lessionDay.data?.dayTimeMap = LinkedHashMap()
        // Accepts "h" plus one or two digits, optionally followed by "M" and one or two digits:
        // "h9" and "h14M30" pass, while "h9M" and "day" do not.
        val pattern = Pattern.compile("^(h)[0-9]{1,2}(((M)[0-9]{1,2})?)$")
        var daySchedule = lessionDay.data?.daySchedule
        // Complaint orders and any unlisted type use daySchedule; the three consult types switch
        // to consultDaySchedule.
        when (orderInfoBean?.orderBizType) {
            TChatActivity.BIZ_TYPE_COMPLAINT -> {
                daySchedule = lessionDay.data?.daySchedule
            }
            TChatActivity.BIZ_TYPE_CONSULT, TChatActivity.BIZ_TYPE_SECOND, TChatActivity.BIZ_TYPE_THIRD -> {
                daySchedule = lessionDay.data?.consultDaySchedule
            }
        }
        daySchedule?.forEach { map ->
            val hours = map?.filter { pattern.matcher(it.key).matches() }
                ?.map { it.key }
                ?.sortedBy {
                    // The sort key is minutes from midnight. "h9M30" gives 9*60+30 = 570. "h10"
                    // has no M, so substringAfter yields "0" and the key is 600. The result is h9
                    // (540), h9M30, h10.
                    it.substring(1).substringBefore("M").toInt() * 60 + it.substringAfter("M", "0").toInt()
                }
                ?.toMutableList()
            // The day value may arrive as a double such as 3.0; it passes through Double and Int
            // to become "3". Maps without a numeric day are skipped.
            val day = map?.get("day")?.toString()?.toDoubleOrNull()?.toInt()?.toString()
            if (day != null) {
                lessionDay.data?.dayTime?.put(day, hours)
                lessionDay.data?.dayTimeMap?.put(day, map)
            }
        }
    }

    fun launchVideo(it: OrderInfoBean?, liveConfigBean: LiveConfigBean?) {
        ARouterUtil.toVideoActivity(liveConfigBean, it)
    }

    @SuppressLint("CheckResult")
    fun toSwitchLine(liveConfigBean: LiveConfigBean, orin: OrderInfoBean?) {
        // Emits once after 2000 ms on RxJava's default delay scheduler, then reopens the video
        // screen. Errors are swallowed and the subscription is not kept, so it cannot be
        // cancelled.
        Observable.just("").delay(2000L, TimeUnit.MILLISECONDS).subscribe({
            launchVideo(orin, liveConfigBean)
        }, {
        })
    }

    fun getLiveConfig() = liveConfig

    fun getOrderInfo() = orderInfo

    fun getCurrentRoomId() = currentRoomId

    fun openVideoRoute() {
        ARouterUtil.toVideoActivity(liveConfig, orderInfo, true)
    }

    fun getRTCEngine() = rtcEngine

    override fun getChatType(): Int {
        return chatType
    }

    @SuppressLint("CheckResult")
    fun getOrders(orderInfoBean: OrderInfoBean?, hander: Handler?, callback: ((OrderInfoBean) -> Unit)? = null) {
        // A null order does nothing, and callback is not invoked.
        if (orderInfoBean == null) return
        // Local time taken before the requests, so the server offset computed later also includes
        // request latency.
        var time = System.currentTimeMillis()
        // The professional side fetches schedule, order list, teacher config and server time
        // together; the other side fetches only orders and server time.
        if (isProfessTalk()) {
            val map = hashMapOf(
                "orderNo" to orderInfoBean.orderNo!!,
                "mqttClientType" to Constants.getMqttClientType(),
                "businessType" to orderInfoBean.businessType.toNumber(8).toString()
            )
            map["withoutCombine"] = "0"
            val map2 = hashMapOf<String, String>()
            map2["days"] = "1"
            // Schedule query covers one day, with type "1" for the Wzh variant and "0" otherwise,
            // the renewal flag on, for the order's teacher.
            if (isProfessWzhTalk()) {
                map2["type"] = "1"
            } else {
                map2["type"] = "0"
            }
            map2["isRenewal"] = "1"
            map2["teacherId"] = orderInfoBean.userConfig?.teacherId.empty
            // The default schedule source; consultArrange replaces it below for consult types,
            // matching parseDaySchedule's choice of consultDaySchedule.
            var arrange = getMqttServiceProvider()?.arrange(map2)?.asyncError<BaseResult<DayBean>>(this)
            when (orderInfoBean.orderBizType) {
                TChatActivity.BIZ_TYPE_COMPLAINT -> {
                    map["type"] = "1"
                }
                TChatActivity.BIZ_TYPE_CONSULT, TChatActivity.BIZ_TYPE_SECOND, TChatActivity.BIZ_TYPE_THIRD -> {
                    map["type"] = "0"
                    arrange = getMqttServiceProvider()?.consultArrange(map2)?.asyncError<BaseResult<DayBean>>(this)
                }
            }
            val userOrders = getMqttServiceProvider()?.getUserOrders(map)?.asyncListError<OrderVideoBean>(this)
            val userInfo = getMqttServiceProvider()?.getUserInfoByOrderNo(map)?.asyncError<BaseResult<OrderInfoBean>>(this)
            val serverTime = apiService().getServerTime(hashMapOf())?.asyncError<BaseResult<Long>>(this)
            // zip waits for all four results; any failure goes to the error branch with the bean
            // unchanged.
            Observable.zip(arrange, userOrders, userInfo, serverTime) { lessionDay, orders, info, timeResult ->
                parseDaySchedule(lessionDay, orderInfoBean)
                orderInfoBean.mDayBean = lessionDay.data
                orderInfoBean.videos = orders.data
                orderInfoBean.teacherConfig = info.data?.teacherConfig
                // The server-minus-local offset: local 1,000,000 and server 1,002,500 give 2500,
                // which scheduleHangup adds to System.currentTimeMillis().
                orderInfoBean.currentTime = timeResult.data.toLongOrZero() - time
                orderInfoBean
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Both branches pass the bean to callback and then to onOrderInfoSuccess, so
                    // the hang-up check also runs again after a failure.
                    callback?.invoke(it)
                    onOrderInfoSuccess(it, hander)
                }, {
                    callback?.invoke(orderInfoBean)
                    onOrderInfoSuccess(orderInfoBean, hander)
                })
        } else {
            // The other side sends teacherId with isCombine "1"; only videos and currentTime are
            // filled, not mDayBean or teacherConfig.
            val map = hashMapOf<String, String>()
            map["teacherId"] = orderInfoBean.userConfig?.teacherId.empty
            map["isCombine"] = "1"
            when (orderInfoBean.orderBizType) {
                TChatActivity.BIZ_TYPE_COMPLAINT -> {
                    map["type"] = "1"
                }
                TChatActivity.BIZ_TYPE_CONSULT, TChatActivity.BIZ_TYPE_SECOND, TChatActivity.BIZ_TYPE_THIRD -> {
                    map["type"] = "0"
                }
            }
            val videoOrders = getMqttServiceProvider()?.myVideoOrders(map)?.asyncListError<OrderVideoBean>(this)
            val serverTime = apiService().getServerTime(hashMapOf()).asyncError<BaseResult<Long>>(this)
            Observable.zip(videoOrders, serverTime) { orders, timeResult ->
                orderInfoBean.videos = orders.data
                orderInfoBean.currentTime = timeResult.data.toLongOrZero() - time
                orderInfoBean
            }?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    callback?.invoke(it)
                    onOrderInfoSuccess(it, hander)
                }, {
                    callback?.invoke(orderInfoBean)
                    onOrderInfoSuccess(orderInfoBean, hander)
                })
        }
    }

    @Throws(Exception::class)
    fun getRTC(liveConfigBean: LiveConfigBean?, orderInfoBean: OrderInfoBean?, iRtcEngineEventHandler: RtcEventListener?, hander: Handler?): RTCListener? {
        // Starts a session and must run before checkAutoHangup, because it stores the order and
        // config that method reads and creates handler, the only receiver of 549.
        timerHandler = hander
        liveConfig = liveConfigBean
        orderInfo = orderInfoBean
        val myLooper = Looper.getMainLooper()
        handler = object : Handler(myLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 549) {
                    notifyHangupTimeout()
                }
            }
        }
        // The factory receives the liveConfig just stored and the shared mEngineEventHandler, and
        // the caller's listener is added on top. A null result leaves rtcEngine null.
        rtcEngine = RTCListenerFactory.createListener(liveConfig, mEngineEventHandler)
        rtcEngine?.addEventHandler(iRtcEngineEventHandler)
        return rtcEngine
    }

    fun getTag(): String {
        return TAG
    }

    /**
     * Needs a non-null orderNo. It fetches order info for the invitation and opens the video
     * screen with it; errors are ignored.
     */
    fun getUserInfoByOrderNoToIm(orderNo: String?, liveConfigBean: LiveConfigBean?) {
        orderNo?.let {
            getMqttServiceProvider()?.getUserInfoByOrderNo(
                hashMapOf(
                    "orderNo" to it,
                    "businessType" to liveConfigBean?.businessType.toNumber(8).toString(),
                    "mqttClientType" to liveConfigBean?.toClientType.empty,
                )
            )?.let { userInfoByOrderNo ->
                PresenterUtils.execute<OrderInfoBean>(
                    userInfoByOrderNo, view,
                    onError = {},
                    onSuccess = { info ->
                        launchVideo(info, liveConfigBean)
                    }
                )
            }
        }
    }

    fun isEnabled() = isEnabled

    /**
     * True when an engine exists but the top activity is not a VideoActivity, meaning the call
     * runs while another activity is on top.
     */
    fun isOnShow(): Boolean {
        val idOnline = rtcEngine != null
        val name = AppManager.getTopActivityName()
        val inCall = !name?.contains("VideoActivity").toBooleanNonNull()
        LogUtils.logd("$TAG isOnShow $idOnline name=$name activity=$inCall")
        return idOnline && inCall
    }

    /**
     * With isCheck, an engine left set while no VideoActivity is on top and the floating window is
     * hidden is dropped here and reported as event 20046. Passing false only reads the current
     * value.
     */
    fun isRTVOnLine(isCheck: Boolean = true): Boolean {
        val name = AppManager.getTopActivityName()
        val inCall = name?.contains("VideoActivity").toBooleanNonNull()
        if (isCheck && !inCall && !FloatViewManager.getInstance().isWindowShowing() && rtcEngine != null) {
            rtcEngine = null
            UpLogHelper.reportEvent("20046", "有mRtcEngine 对象未置空")
            LogUtils.logd("$TAG  isRTVOnLine 有mRtcEngine 对象未置空")
        }
        val idOnline = rtcEngine != null
        LogUtils.logd("$TAG  isRTVOnLine $idOnline VideoActivity=$inCall")
        return idOnline
    }

    /**
     * A caller-initiated config request: initiator is isProfessWzhTalk() as a string and loading
     * is shown. onSuccess runs only for a non-null config, and errors are silent.
     */
    fun launcherVideoConfig(orderNo: String, liveType: String, businessType: Int?, onSuccess: (LiveConfigBean) -> Unit) {
        val param = hashMapOf(
            "liveFactoryType" to Constants.getLiveFactoryType(),
            "orderNo" to orderNo,
            "initiator" to (isProfessWzhTalk().toStr()),
            "liveType" to liveType,
            "businessType" to businessType.toNumber(8).toString(),
            "mqttClientType" to Constants.getMqttClientType()
        )
        getMqttServiceProvider()?.getLiveConfig(param)?.let { liveConfigObservable ->
            PresenterUtils.execute<LiveConfigBean>(
                liveConfigObservable, view,
                isShowLoading = true,
                onError = {},
                onSuccess = { config ->
                    config?.let { onSuccess(it) }
                }
            )
        }
    }

    /**
     * The message goes out before teardown; destoryRtc then always leaves the channel and receives
     * isSentMsg unchanged.
     */
    fun sendStateMessage(msgType: String, isSentMsg: Boolean = true, exmsg: String? = "") {
        if (isSentMsg) {
            sendLiveMessage(orderInfo, msgType, liveConfig, exmsg)
        }
        destoryRtc(true, isSentMsg)
    }

    @SuppressLint("CheckResult")
    fun onCalling(msgInfoBean: MsgInfoBean?) {
        LogUtils.logd("$TAG  onCalling 1 收到 callState=$callState  ${msgInfoBean?.msgInfoExtraBean?.businessType}")
        LogUtils.logd("$TAG  onCalling 2 ")
        // A call arriving in callState 2 waits 2000 ms, otherwise 500 ms, before the config
        // request. The delayed subscription is not stored, so recoverToBegin cannot cancel it.
        val ioTimeOut = (if (callState == 2) 2000L else 500L)
        Observable.just(1).delay(ioTimeOut, TimeUnit.MILLISECONDS).subscribe({
            receiveVideo(msgInfoBean)
        }, {
        })
    }

    /**
     * Decides from the stored orderInfo. A missing teacherConfig or mDayBean triggers getOrders,
     * whose result re-enters here after 1 s through onOrderInfoSuccess. With data but no current
     * order it retries the same way without a request; otherwise scheduleHangup sets the timers.
     * Nothing is scheduled when openAutoHangup is off.
     */
    fun checkAutoHangup(hander: Handler?) {
        if (orderInfo?.teacherConfig == null) {
            UpLogHelper.reportEvent("70025", "没有相关配置重新获取")
            getOrders(orderInfo, hander)
        } else {
            UpLogHelper.reportEvent("70025", "是否开启挂断功能${orderInfo?.teacherConfig?.openAutoHangup.toBooleanNonNull()}")
            if (orderInfo?.teacherConfig?.openAutoHangup.toBooleanNonNull()) {
                // 是否开启自动挂断
                if (orderInfo?.mDayBean == null) {
                    getOrders(orderInfo, hander)
                } else {
                    if (orderInfo?.currentVaildOrder == null) {
                        onOrderInfoSuccess(orderInfo, hander)
                    } else {
                        scheduleHangup(orderInfo, hander)
                    }
                }
            }
        }
    }

    override fun onMessageEvent(msgInfoBean: MsgInfoBean) {
        // Every message, whatever its type, decrements the unread count first.
        ARouterUtil.getMqttProvider()?.msgCountDel()
        val isCurrentChat = msgInfoBean.isCurrentChat(orderInfo)
        LogUtils.logd("$TAG MSG_CHAT_ARRIVE isCurrentChat=$isCurrentChat  msgClassify=${msgInfoBean.msgClassify} msgType=${msgInfoBean.msgType} name=${msgInfoBean.name}")

        when (msgInfoBean.msgClassify) {
            "4" -> {
                when (msgInfoBean.msgType) {
                    "1" -> {
                        // With no activity open, a notification is shown. Any previous one is
                        // cancelled first using the stored chatType, and the new return value
                        // replaces it.
                        if (BaseApplication.getInstance().hasNoActivities()) {
                            if (getChatType() != 0) {
                                cancelChatNotify(getChatType())
                            }
                            setChatType(showChatNotify(msgInfoBean))
                        }
                        onCalling(msgInfoBean)
                    }
                    "2",
                    "4" -> {
                        // Types 2 and 4 reset only the incoming-call state and leave the RTC
                        // session running.
                        recoverToBegin()
                    }
                    "3" -> {
                    }
                    "5" -> {
                        LogUtils.logd("$TAG  onCalling -1 收到")
                        LogUtils.logd("$TAG recordSwitch  MSG_TYPE_END 1")
                        // Type 5 ends the call here only while an engine exists and no
                        // VideoActivity is on top; the end is not echoed back to the peer.
                        if (isOnShow()) {
                            LogUtils.logd("$TAG recordSwitch  MSG_TYPE_END 2")
                            sendStateMessage("5", isSentMsg = false)
                        }
                    }
                    "6" -> {
                        finishRtcSession(false)
                    }
                    "7" -> {
                    }
                }
            }
            "3" -> {
                when (msgInfoBean.msgType) {

                    "3" -> {
                        // Shows the bad-network toast at most once until the block passed to
                        // runOnUiThread with 10000L clears the flag; setNetBadShown can also reset
                        // it.
                        if (!netBadShown && isOnShow()) {
                            netBadShown = true
                            view?.showToast(BaseApplication.getInstance().getString(R.string.text_net_state_bad))
                            BaseApplication.getInstance().runOnUiThread(10000L) {
                                netBadShown = false
                            }
                        }
                    }
                    "4" -> {
                    }
                }
            }
            "6" -> {
                // Mismatched order messages are reported with phone numbers only when
                // ApiH5.isDebug is set.
                if (!isCurrentChat && ApiH5.isDebug) {
                    UpLogHelper.reportEvent(
                        "70030", "mOrderInfoBean${orderInfo == null} consultantuser ${orderInfo?.consultantuser?.mobile} zxUser ${orderInfo?.zxUser?.mobile} fromUserMobile ${msgInfoBean.fromUserMobile} extra ${msgInfoBean.msgInfoExtraBean?.fromUserMobile}"
                    )
                }
                when (msgInfoBean.name) {
                    "talking_change_new_order" -> {
                        if (isCurrentChat) {
                            UpLogHelper.reportEvent("70018", "弹框取消定时任务 MSG_ORDER_NAME_NEW")

                            // A new order replaces the old timers: 548 and 549 are removed and
                            // videos and mDayBean are cleared. If auto hang-up is on,
                            // checkAutoHangup then calls getOrders and reschedules from fresh
                            // data.
                            timerHandler?.removeMessages(548)
                            handler?.removeMessages(549)
                            orderInfo?.videos = null
                            orderInfo?.mDayBean = null

                            checkAutoHangup(timerHandler)
                        }
                    }
                    "talking_order_nofity_cancel" -> {
                        if (isCurrentChat) {
                            UpLogHelper.reportEvent("70015", "用户端收到不需要自动挂断")
                            if (isTalk()) {
                                timerHandler?.removeMessages(548)
                            }
                            // The cancel flag is saved through ManageOrder; scheduleHangup reads
                            // the saved copy with findOrders and then schedules nothing.
                            orderInfo?.currentVaildOrder?.isCancelAutoLeave = true
                            ManageOrder.updateOrder(orderInfo?.currentVaildOrder)
                        }
                    }
                    "talking_sent_invitation" -> {
                        // Only the talk side acts on a renewal invitation, dropping the pending
                        // 548 timer before it fires.
                        if (isCurrentChat && isTalk()) {
                            UpLogHelper.reportEvent("70014", "用户端收到续费提醒")
                            timerHandler?.removeMessages(548)
                            orderInfo?.hasVideoPay = 3
                        }
                    }

                }
            }
        }
    }

    fun onOrderInfoSuccess(orderInfoBean: OrderInfoBean?, hander: Handler?) {
        // Waits one second on the main dispatcher in GlobalScope, so no screen lifecycle cancels
        // it, then runs checkAutoHangup on the stored orderInfo. Exceptions are only logged.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            try {
                checkAutoHangup(hander)
            } catch (e: Exception) {
                LogUtils.logd("$TAG onBindOrdersHandle 发生[${e.message}]")
            }
        }
    }

    fun onCallingDone(it: LiveConfigBean?) {
        // Marks the config as not self-launched before the screen is opened for a received call.
        it?.isMeLanucher = false
        getUserInfoByOrderNoToIm(it?.orderNo, it)
    }

    fun recoverToBegin() {
        // Called on cancel messages and at the start of destoryRtc; orderInfo, liveConfig and the
        // engine are left untouched.
        cancelChatNotify(getChatType())
        disposable?.dispose()
        callState = 0
        callMsgInfo = null
        LogUtils.logd("$TAG recoverToBegin callState=$callState ")
    }

    fun recoverToBeginOnCalling() {
        LogUtils.logd("$TAG recoverToBeginOnCalling callState=$callState isOnBack=${BaseApplication.getInstance().hasNoActivities()}")
        // Resets only a call parked in state 1 while the app still has no activity; otherwise it
        // just logs.
        if (callState == 1 && BaseApplication.getInstance().hasNoActivities()) {
            disposable?.dispose()
            callState = 0
            callMsgInfo = null
        }
        LogUtils.logd("$TAG recoverToBeginOnCalling 2 callState=$callState isOnBack=${BaseApplication.getInstance().hasNoActivities()}")
    }

    fun scheduleHangup(orderInfoBean: OrderInfoBean?, hander: Handler?) {
        // All three timers are cleared first, so repeated calls never stack duplicate 548, 549 or
        // 550 messages.
        hander?.removeMessages(548)
        hander?.removeMessages(550)
        handler?.removeMessages(549)
        val endTime = orderInfoBean?.currentVaildOrder?.endTimeLong.toLongOrZero()
        // Remaining time by the server clock. Example: the end is 600,000 ms ahead and
        // autoHangupBefore is 5 on the non-talk side. ioTimeOut becomes 300,000 and lastHang
        // 300,000, while lastTime is trimmed to 599,000.
        var lastTime = endTime - (orderInfoBean?.currentTime.toLongOrZero() + System.currentTimeMillis())


        // The saved copy from ManageOrder, not the bean, decides whether auto leave was cancelled.
        val myOrder = ManageOrder.findOrders(orderInfoBean?.currentVaildOrder?.orderNo)

        var messageId = 0
        if (lastTime > 0) {
            // The prompt's lead time is autoHangupBefore minutes on the non-talk side and a fixed
            // minute on the talk side.
            val ioTimeOut: Long = if (!isTalk()) {
                (orderInfoBean?.teacherConfig?.autoHangupBefore.toIntOrZero() * 60000).toLong()
            } else {
                60000L
            }
            // When less time remains than the lead time, the 548 prompt fires at once with a delay
            // of 0.
            val lastHang = if (lastTime > ioTimeOut) {
                lastTime - ioTimeOut
            } else {
                0L
            }
            // One second is cut so that 549 fires just before the end whenever more than a second
            // remains.
            if (lastTime > 1000) {
                lastTime -= 1000
            }

            if (!myOrder?.isCancelAutoLeave.toBooleanNonNull()) {
                // Only an order not yet saved in ManageOrder gets the 548 prompt. A saved order
                // can only get the 550 notice, and only when showLast30s is above 1.
                if (myOrder == null) {

                    if (lastHang >= 0) {
                        // Once the user has closed the prompt (isClickClose), 548 is not
                        // rescheduled and only the 550 notice may be set.
                        if (orderInfoBean?.isClickClose.toBooleanNonNull()) {
                            if (orderInfoBean?.currentVaildOrder?.showLast30s.toIntOrZero() > 1) {
                                messageId = 550
                                sentPrefessEndNotify(orderInfoBean, hander)
                            }
                        } else {
                            orderInfoBean?.currentVaildOrder?.showLast30s = null
                            messageId = 548
                            hander?.sendEmptyMessageDelayed(
                                messageId,
                                lastHang
                            )
                        }
                    }
                } else {
                    if (orderInfoBean?.currentVaildOrder?.showLast30s.toIntOrZero() > 1) {
                        sentPrefessEndNotify(orderInfoBean, hander)
                    }
                }
                // The hang-up itself, 549 on handler, is scheduled only on the professional side
                // and only when a screen handler was passed. It is skipped when no time remains or
                // auto leave was cancelled.
                if (isProfessTalk()) {
                    if (hander != null) {
                        handler?.sendEmptyMessageDelayed(
                            549,
                            lastTime
                        )
                    }
                }
            }

        }

        // Reporting only: messageId shows which prompt was scheduled (0 for none, 548 or 550) and
        // does not reflect 549.
        if (hander != null) {
            val orderEndTime = endTime
            val currentTime = orderInfoBean?.currentTime
            val hasNextTime = orderInfoBean?.currentVaildOrder?.hasNextTime
            val nextStartTime = orderInfoBean?.currentVaildOrder?.nextStartTime
            val isSaveOrder = myOrder.toJson()
            val msg =
                "endTime=$orderEndTime currentTime=$currentTime hasNextTime=$hasNextTime lastTime=$lastTime nextStartTime=$nextStartTime isSaveOrder=$isSaveOrder"
            when (messageId) {
                0 -> {
                    UpLogHelper.reportEvent("70018", "弹框没有定时任务 $msg")
                }
                548 -> {
                    UpLogHelper.reportEvent("70020", "弹框有定时548续费任务 $msg")
                }
                550 -> {
                    UpLogHelper.reportEvent("70020", "弹框有定时550结束任务 $msg")
                }
            }
        }

    }

    fun sentNetQuality(isGood: NetStateMsgBean?) {
        // A null bean, or isSame() other than 0, reports bad quality as type "3"; isSame() == 0
        // sends type "4".
        val type = if (isGood != null && isGood.isSame() == 0) {
            "4"
        } else {
            "3"
        }
        sendLiveMessage(orderInfo, type, liveConfig, "", false, "3", callback = {
            LogUtils.logd("$TAG sentNetQuality isSame=${isGood?.isSame()}")
        })
    }

    fun sentPrefessEndNotify(orderInfoBean: OrderInfoBean?, hander: Handler?) {
        // Only the Wzh variant schedules 550, thirty seconds before the end. 90,000 ms left gives
        // a 60,000 ms delay, and 20,000 ms left fires at once. Once the end has passed and the
        // value is negative, nothing is scheduled.
        if (isProfessWzhTalk()) {
            val endTime = orderInfoBean?.currentVaildOrder?.endTimeLong.toLongOrZero()
            var lastTime = endTime - (orderInfoBean?.currentTime.toLongOrZero() + System.currentTimeMillis())
            if (lastTime < 30000L) {
                if (lastTime > 0) {
                    lastTime = 0
                }
            } else {
                lastTime -= 30000L
            }
            LogUtils.logd("$TAG sentPrefessEndNotify  lastTime=$lastTime")
            if (lastTime >= 0) {
                hander?.removeMessages(550)
                hander?.sendEmptyMessageDelayed(
                    550,
                    lastTime
                )
            }
        }

    }


    /**
     * These setters let screens restore the shared state; none of them clears timers or handlers.
     */
    fun setCallState(_callState: Int) {
        callState = _callState
    }

    fun setDisposable(_disposable: Disposable?) {
        disposable = _disposable
    }

    fun setCallMsgInfo(_callMsgInfo: MsgInfoBean?) {
        callMsgInfo = _callMsgInfo
    }

    fun setTimerHandler(_timerHandler: Handler?) {
        // Replacing timerHandler does not move 548 or 550 messages already posted to the previous
        // handler.
        timerHandler = _timerHandler
    }

    fun setLiveConfig(_liveConfig: LiveConfigBean?) {
        liveConfig = _liveConfig
    }

    fun setOrderInfo(_orderInfo: OrderInfoBean?) {
        orderInfo = _orderInfo
    }

    fun setCurrentRoomId(_currentRoomId: String?) {
        currentRoomId = _currentRoomId
    }

    fun setRtcEngine(_rtcEngine: RTCListener?) {
        rtcEngine = _rtcEngine
    }

    override fun setChatType(_chatType: Int) {
        chatType = _chatType
    }

    fun destoryRtc(onLineState: Boolean, isSentMsg: Boolean) {
        // Tears a session down: window state 0, call state reset, channel left when onLineState is
        // set, shared event handler detached. If any of these throws, it is only toasted and the
        // fields below are still cleared. Pending 548, 549, 550 and 1022 messages are removed, so
        // no hang-up fires afterwards, but rtcEngine itself stays set.
        FloatViewManager.getInstance().setWindowState(0)
        try {
            recoverToBegin()
            if (onLineState) {
                LogUtils.logd("$TAG recordSwitch leaveChannel")
                LogUtils.logd("$TAG destoryRtc 1 mRtcEngine=$rtcEngine ")
                rtcEngine?.leaveChannel(isSentMsg)
            }
            LogUtils.logd("$TAG recordSwitch removeHandler")
            rtcEngine?.removeEventHandler(mEngineEventHandler)
            newThread {
            }
        } catch (e: Exception) {
            e.toastException("结束视频出错")
        }
        currentRoomId = null
        orderInfo = null
        liveConfig = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = null
    }

    fun setNetBadShown(netBadShown: Boolean) {
        PresenterApplication.netBadShown = netBadShown
    }

    fun getCallState(): Int {
        return callState
    }

    fun setEnabled(_isEnabled: Boolean) {
        isEnabled = _isEnabled
    }

}
