package com.brivonia.wzhxl.module_chat.rtc

import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.MqttView
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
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
     * isRecord 为 false 时服务端只转给对方、不记入会话记录。
     */
    fun sendLiveMessage(
        orderInfo: OrderInfoBean?,
        msgType: String,
        liveConfig: LiveConfigBean?,
        content: String? = "",
        isRecord: Boolean = true,
        msgClassify: String = "4",
        custom: MsgCustomBean? = null,
        callback: (() -> Unit)? = null
    ) {
        val orderNo = orderInfo?.orderNo ?: liveConfig?.orderNo
        val extra = MsgInfoExtraBean().apply {
            this.orderNo = orderNo
            businessType = (orderInfo?.businessType ?: liveConfig?.businessType)?.toString()
            liveType = liveConfig?.liveType
            liveFactoryType = liveConfig?.liveFactoryType
        }
        val map = hashMapOf(
            "orderNo" to orderNo.getEmpty(),
            "businessType" to extra.businessType.getEmpty(),
            "msgUid" to UUID.randomUUID().toString().replace("-", ""),
            "msgClassify" to msgClassify,
            "msgType" to msgType,
            "content" to content.getEmpty(),
            "name" to custom?.name.getEmpty(),
            "extra" to extra.toJson(),
            "custom" to (custom?.toJson() ?: ""),
            "isRecord" to if (isRecord) "1" else "0"
        )
        val send = getMqttServiceProvider()?.mqttSentMsg(map) ?: return
        addSubscription(send.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.logd("sendLiveMessage msgClassify=$msgClassify msgType=$msgType $it")
                callback?.invoke()
            }, {
                LogUtils.loge(it, "sendLiveMessage msgClassify=$msgClassify msgType=$msgType")
            }))
    }
}
