/*
 * Dispatches call-screen messages on the given looper back into VideoActivity. Each message first
 * goes to activity.handleMessage, and then its what code picks a branch. Codes 1011, 101 and 11
 * end the call, the activity's retryWhat and timeoutWhat drive retries and the unanswered timeout,
 * 5 updates network tips and status reports, 30 shows or hides the controls, and 40 clears the
 * network tip. Pending messages act as shared state: while 11 is queued, codes 5 and 30 do
 * nothing, and while 40 is queued the tip only accepts a line-switch warning.
 */
package com.brivonia.wzhxl.module_chat.video

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.brivonia.wzhxl.module_chat.chat.BaseChatActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.DensityUtil
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.TransitionUtil
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow

//视频消息
internal class VideoHandler(
    private val activity: VideoActivity,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        activity.handleMessage(msg)
        // Kotlin takes the first matching branch, so if retryWhat or timeoutWhat equals 1011 or
        // 101, the earlier constant branch wins.
        when (msg.what) {
            1011 -> {
                BaseChatActivity.setRecordNotify(false)
                activity.endCall(
                    "5",
                    true,
                    activity.timeStr
                )
                activity.showToast("通话已离线")
                UpLogHelper.reportEvent("20070", "由useroffline错误退出1011")
                // In debug builds this also shows the MQTT connection state; a null provider
                // prints null in the toast.
                if (ApiH5.isDebug) {
                    val mqttService = ARouterUtil.getMqttProvider()
                    activity.showToast("发生对方退出的情况 isConnect=${mqttService?.isConnect()}")
                }
            }
            101 -> {
                BaseChatActivity.setRecordNotify(false)
                // Unlike 1011, which always passes true, this passes activity.isCallIn; both pass
                // the current timeStr.
                activity.endCall(
                    "5",
                    activity.isCallIn,
                    activity.timeStr
                )
                if (ApiH5.isDebug) {
                    val mqttService = ARouterUtil.getMqttProvider()
                    activity.showToast("发生对方退出的情况 isConnect=${mqttService?.isConnect()}")
                }
                UpLogHelper.reportEvent("20070", "由useroffline错误退出101")
            }
            activity.retryWhat -> {
                activity.handleRetry()
            }
            activity.timeoutWhat -> {
                // Hangs up only if the call never joined and isCallIn is set; otherwise the
                // timeout is ignored.
                if (!activity.isJoined && activity.isCallIn) {
                    activity.endCall(
                        "2",
                        content = "对方无应答"
                    )
                    UpLogHelper.reportEvent(
                        "20037",
                        "60秒超时自动挂断",
                        property = activity.upPropertyBeanAppLog
                    )
                }
            }
            5 -> {
                var errorMsg = ""
                // While message 11 is pending, network updates are skipped entirely, tip included.
                if (!hasMessages(11)) {
                    // Chooses whose text to show, with null isSame counting as 0. If net isSame is
                    // strictly below local isSame, it uses the local text unless 40 is pending or
                    // local isSame is 0. Otherwise it uses the net text when net isSame is not 0.
                    // Example: net 1 and local 2 pick local; net 2 and local 2 pick net.
                    if (activity.netState?.isSame.toIntOrZero() <= activity.localNetState?.isSame.toIntOrZero() &&
                        activity.netState?.isSame.toIntOrZero() != activity.localNetState?.isSame.toIntOrZero()
                    ) {
                        if (!hasMessages(40)) {
                            if (activity.localNetState?.isSame != 0) {
                                errorMsg = activity.localNetState?.text.getEmpty()
                            }
                        }
                    } else {
                        if (activity.netState?.isSame != 0) {
                            errorMsg = activity.netState?.text.getEmpty()
                        }
                    }
                    // A status code is built and sent only when netState.isLocal is true.
                    if (activity.netState?.isLocal.toBooleanNonNull()) {
                        val c = when {
                            activity.netState?.isSame == 0 -> {
                                "4"
                            }
                            else -> {
                                // 检查是否需要显示切换线路警告
                                if (activity.isVideoCall && isProfessWzhTalk() && activity.sameStateCount == 0
                                    && activity.timeoutCount < 3
                                    && !hasMessages(40)
                                ) {
                                    // After this, sameStateCount is 1, so the warning does not
                                    // repeat while it stays nonzero, and timeoutCount caps it at
                                    // three. Message 40 clears the tip after 3000 ms.
                                    activity.sameStateCount++
                                    activity.timeoutCount++
                                    sendEmptyMessageDelayed(40, 3000L)
                                    errorMsg = "当前网络不稳定，建议尝试一下切换线路"
                                }
                                "3"
                            }
                        }
                        // Sends only while times is at most 3, with null counting as 0, so at most
                        // four successful sends per state object (times 0 to 3). A failed send, or
                        // a null netState, schedules message 5 again after 2000 ms.
                        if (activity.netState?.times.toIntOrZero() <= 3) {
                            activity.getPresenter().sendLiveMessage(
                                activity.orderInfoBean,
                                c,
                                activity.liveConfigBean,
                                "",
                                isReport = false,
                                noticeType = "3",
                            ) {
                                activity.netState?.sentSuccess = it
                                if (activity.netState != null && it) {
                                    activity.netState!!.times++
                                } else {
                                    sendEmptyMessageDelayed(5, 2000L)
                                }
                            }
                        }
                    }
                    // While 40 is pending, only a line-switch warning may replace the tip, so the
                    // warning stays up until 40 fires. An empty message cancels 40 and clears the
                    // tip.
                    if (errorMsg.isNotEmpty()) {
                        if (hasMessages(40)) {
                            if (errorMsg.contains("切换线路")) {
                                activity.binding?.tvNetTip?.let {
                                    it.text = errorMsg
                                }
                            }
                        } else {
                            activity.binding?.tvNetTip?.let {
                                it.text = errorMsg
                            }
                        }
                    } else {
                        removeMessages(40)
                        activity.binding?.tvNetTip?.let {
                            it.text = errorMsg
                        }
                    }
                }
            }
            // Reports the event, shows a toast and ends the call with reason "2", the same reason
            // the unanswered timeout uses.
            11 -> {
                UpLogHelper.reportEvent(
                    "2004", "无法在10秒内链接到服务器",
                    property = activity.upPropertyBeanAppLog
                )
                activity.showToast("建立通话超时，建议挂断后重试！")
                activity.endCall("2")
            }
            20 -> {
                // Only shows a warning and leaves the call running; once joined, nothing is shown.
                if (!activity.isJoined) {
                    activity.showToast("对方手机可能不在身边，建议挂断后重试！")
                }
            }
            30 -> {
                // msg.obj must be a MessageEvent whose msg is a Boolean; any other payload throws
                // ClassCastException here.
                val event = msg.obj as MessageEvent
                val isVisible = event.msg as Boolean
                // Returns while 11 is pending. Otherwise showing is always allowed, but hiding
                // needs a joined video call.
                if (hasMessages(11) ||
                    !(activity.isVideoCall && activity.isJoined || isVisible)
                ) {
                    return
                }
                // An event with what 12 animates the visibility change on clRoot.
                if (event.what == 12) {
                    TransitionUtil.AutoTransition(activity.binding?.clRoot)
                }
                activity.binding?.ivMute?.viewShow(isVisible)
                activity.binding?.tvMute?.viewShow(isVisible)
                activity.binding?.ivSpeaker?.viewShow(isVisible)
                activity.binding?.tvSpeaker?.viewShow(isVisible)
                activity.binding?.ivCamera?.viewShow(isVisible)
                activity.binding?.tvCamera?.viewShow(isVisible)
                activity.binding?.ivHangUp?.viewShow(isVisible)
                // The line-switch and talk-tip views follow visibility only while their isSelected
                // flag is set.
                if (activity.binding?.llSwitchLine?.isSelected.toBooleanNonNull()) {
                    activity.binding?.llSwitchLine?.viewShow(isVisible)
                }
                if (activity.isJoined && isTalk()) {
                    if (activity.binding?.tvTalkTip?.isSelected.toBooleanNonNull()) {
                        activity.binding?.tvTalkTip?.viewShow(isVisible)
                    }
                }
                if (activity.isJoined && isProfessWzhTalk() && activity.isVideoCall) {
                    activity.binding?.tvScreenshot?.viewShow(isVisible)
                    activity.binding?.ivScreenshot?.viewShow(isVisible)
                }
                if (activity.isVideoCall) {
                    // Switch-camera needs mqttClientType "8" on a non-tablet device; switch-view
                    // needs type "8" or isLongHeight.
                    if (activity.liveConfigBean?.mqttClientType == "8" && !DensityUtil.isTabletDevice(
                            activity
                        )
                    ) {
                        activity.binding?.ivSwitchCamera?.viewShow(isVisible)
                    }
                    if (activity.liveConfigBean?.mqttClientType == "8" || activity.isLongHeight) {
                        activity.binding?.ivSwitchView?.viewShow(isVisible)
                    }
                }
                // The record button toggles only for video calls where isProfessWzhTalk() holds
                // and isRecord is not set. In any other call it is forced gone, even on a show
                // request.
                if (isProfessWzhTalk() && activity.isVideoCall) {
                    if (!activity.liveConfigBean?.isRecord.toBooleanNonNull()) {
                        activity.binding?.tvRecord?.viewShow(isVisible)
                    }
                } else {
                    activity.binding?.tvRecord?.viewGone()
                }
            }
            // Fires after the delay set with the line-switch warning and ends the window in which
            // code 5 keeps that warning.
            40 -> activity.binding?.tvNetTip?.text = ""//清除
        }
    }
}
