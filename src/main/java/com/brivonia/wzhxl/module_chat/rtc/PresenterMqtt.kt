/*
 * Sends call signalling to the other party through the MQTT service provider, and checks whether
 * the current booking slot has another slot after it. sendLiveMessage flattens the order, live
 * config and custom bean into a map of strings, with a fresh message uid. It runs the send on the
 * io scheduler and reports the result on the main thread. queryNextTime fetches the order's video
 * slots and matches the current slot by its start time. Both hand their subscriptions to
 * addSubscription, and subclasses override the chat-type and message hooks.
 */
package com.brivonia.wzhxl.module_chat.rtc

import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.MqttView
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.PresenterUtils.executeUtilList
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toJson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * 音视频通话的 presenter：通话的状态消息经服务端的 IM 发给对方（msgClassify "4" 通话状态，
 * "3" 网络状态，"6" 自定义消息），对方发来的消息从 MQTT 到 onMessageEvent。
 */
open class PresenterMqtt<V : MqttView>(mView: V?) : BasePresenter<V>(mView) {

    /** 通话来电通知的类型，0 为没有通知 */
    open fun getChatType(): Int = 0

    open fun setChatType(_chatType: Int) {}

    /** MQTT 收到的一条消息 */
    open fun onMessageEvent(msgInfoBean: MsgInfoBean) {}

    /**
     * 发给对方一条通话消息：msgType 为状态（"1" 呼叫 "2" 拒绝 "4" 取消 "5" 挂断 "6" 结束画面 …），
     * isReport 为 false 时服务端只转给对方、不记入会话记录；callback 得到是否发送成功。
     */
    fun sendLiveMessage(
        orderInfo: OrderInfoBean?,
        msgType: String,
        liveConfig: LiveConfigBean?,
        content: String? = "",
        isReport: Boolean = true,
        noticeType: String = "4",
        custom: MsgCustomBean? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // The order number comes from orderInfo first and falls back to the live config, so a call
        // opened with only a LiveConfigBean still names its order.
        val orderNo = orderInfo?.orderNo ?: liveConfig?.orderNo
        val extra = MsgInfoExtraBean().apply {
            this.orderNo = orderNo
            // businessType uses the same fallback and is turned into a string; a null stays null
            // here and is sent as empty through getEmpty below.
            businessType = (orderInfo?.businessType ?: liveConfig?.businessType)?.toString()
            liveType = liveConfig?.liveType
            liveFactoryType = liveConfig?.liveFactoryType
        }
        // Every value is a String: the UUID loses its dashes, isReport becomes "1" or "0", and a
        // missing custom bean is sent as an empty string.
        val map = hashMapOf(
            "orderNo" to orderNo.getEmpty(),
            "businessType" to extra.businessType.getEmpty(),
            "msgUid" to UUID.randomUUID().toString().replace("-", ""),
            "msgClassify" to noticeType,
            "msgType" to msgType,
            "content" to content.getEmpty(),
            "name" to custom?.name.getEmpty(),
            "extra" to extra.toJson(),
            "custom" to (custom?.toJson() ?: ""),
            "isReport" to if (isReport) "1" else "0"
        )
        // With no service provider the method returns at once and callback is never invoked.
        val send = getMqttServiceProvider()?.mqttSentMsg(map) ?: return
        addSubscription(send.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.logd("sendLiveMessage msgClassify=$noticeType msgType=$msgType $it")
                // Success means the parsed response code is "1"; any other code reports false even
                // though the request completed.
                callback?.invoke(PresenterUtils.jsonParse<String>(it).second.code == "1")
            }, {
                LogUtils.loge(it, "sendLiveMessage msgClassify=$noticeType msgType=$msgType")
                // A network or parsing error reports false.
                callback?.invoke(false)
            }))
    }

    /**
     * 订单当前这段预约之后是否还有下一段（续约后可接着通话）：从服务端的视频订单里找这段，
     * 查不到时为 null。
     */
    fun queryNextTime(orderInfo: OrderInfoBean?, callback: (Boolean?) -> Unit) {
        // This is the slot being looked up; when it is null the callback later receives null.
        val current = orderInfo?.currentVaildOrder
        val map = hashMapOf(
            "orderNo" to orderInfo?.orderNo.getEmpty(),
            "businessType" to orderInfo?.businessType?.toString().getEmpty()
        )
        // With no provider, the callback gets null right away.
        val orders = getMqttServiceProvider()?.getUserOrders(map) ?: return callback(null)
        addSubscription(orders.executeUtilList<OrderVideoBean>(view) { list ->
            val order = current?.let { slot -> list?.firstOrNull { it.startTimeLong == slot.startTimeLong } }
            callback(order?.hasNextTime)
        })
    }
}
