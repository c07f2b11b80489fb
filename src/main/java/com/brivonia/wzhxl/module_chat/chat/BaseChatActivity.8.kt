package com.brivonia.wzhxl.module_chat.chat

import android.content.Intent
import android.os.Handler
import android.view.View
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.brivonia.wzhxl.module_chat.chat.model.NotifyMsgBean
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.brivonia.wzhxl.module_chat.util.isCurrentChat
import com.brivonia.wzhxl.module_chat.util.showNotify
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.toBooleanNonNull
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.u0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base for chat screens. Incoming MessageEvent codes are routed to list updates, history reloads
 * or notifications, and the screen receives Observer callbacks.
 */
abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {

    companion object {
        /**
         * Only forwards the flag to setRecordSwitch.
         */
        fun forwardFlag(b: Boolean) {
            setRecordSwitch(b)
        }
    }

    private lateinit var adapterLazy: kotlin.Lazy<AdapterChat>
    private lateinit var chatScopeLazy: kotlin.Lazy<CoroutineScope>

    private var firstLoad = false

    private var isFirstLoad = true
    private val maxCount = 0
    private val pageSize = 0
    private val loadSize = 0
    private var logTag: String? = null
    private var isAutoScroll = false
    private var isPaused = false

    private lateinit var handler: Handler
    private var anchorView: View? = null
    private var servicePopup: ServiceChatPopup? = null
    private var unreadCount2 = 0

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            4 -> {
                event.msg.let {
                    // Code 4 must carry a MsgInfoBean. Any other payload fails this cast with a
                    // ClassCastException.
                    val model = it as MsgInfoBean
                    // Every message that arrives through code 4 is marked fully transferred before
                    // any other handling.
                    model.progress=100
                    resumeConnectionHint()
                    when (model.msgClassify) {
                        "3" -> {
                            if ("7" == model.msgType) {
                                LogUtils.logd("getHistoryLost 被重连msg触发")
                                requestHistory(this)
                            }
                        }
                        "6" -> {
                            if ("recall_msg_success" == model.name) {
                                val msgInfo = model
                                // The position lookup runs inside withContext on another context.
                                // notifyItemChanged then runs back on chatScope with payload "10",
                                // so only that row is rebound.
                                chatScope.launch {
                                    val position =
                                        withContext(u0_2.b()) {  position(msgInfo) }
                                    adapter.notifyItemChanged(position, "10")
                                    LogUtils.logd("mAdapterChat   notifyItemChanged MSG_CLASSIFY_ORDER")
                                }
                            }
                        }
                    }
                    val currentChat = model.isCurrentChat(getOrderInfo())
                    if (currentChat) {
                        val oldSize = adapter.data.size
                        // If auto-scroll is on and the previous uid is unknown, auto-scroll is
                        // switched off once. A message is appended only when its lastMsgUid is
                        // already known.
                        val lostFlag = if (isAutoScroll && !presenter.isMsgUidKnown(model.lastMsgUid)) {
                            isAutoScroll = false
                            1
                        } else {
                            0
                        }
                        // A known predecessor means no gap, so the message can be appended
                        // directly. Otherwise missing history is fetched instead of leaving a
                        // hole.
                        if (presenter.isMsgUidKnown(model.lastMsgUid) && lostFlag == 0) {
                            LogUtils.logd("MSG_CHAT_ARRIVE messageArrived " + model.content)
                            val isAddList = presenter.addToList(model, adapter.data, adapter, getOrderInfo())
                            val newSize = adapter.data.size

                            handleRecordNotify(model)
                            LogUtils.logd("getHistoryLost recordSwitch isAddList=" + isAddList + " oldSize" + oldSize + " newSize=" + newSize)
                            model.let { message ->
                                if (setMsgViewTextBottom(newSize - oldSize)) {
                                    if (adapter.data.contains(message)) {
                                        msgLimit()
                                        scrollToBottom(this)
                                    }
                                }
                            }
                        } else {
                            LogUtils.logd("getHistoryLost recordSwitch  被缺失消息触发")
                            if (presenter.shouldLoadLost(model, true)) {
                                LogUtils.logd("getHistoryLost  被缺失消息触发2")
                                loadLostHistory(model)
                            }
                        }

                        // unreadCount2 only moves from 1 to 2 here. No other value is changed.
                        if (presenter.shouldLoadLost(model, true) && unreadCount2 == 1) {
                            unreadCount2 = 2
                        }

                        when (model.msgClassify) {
                            "1" -> {
                                refreshMessages(this)
                                onRecordEnd()
                            }
                            "3" -> {
                                if ("6" == model.msgType) {
                                    notifyRead(model)
                                }
                            }
                            "4" -> {
                                when (model.msgType) {
                                    "2",
                                    "4",
                                    "5" -> {
                                        LogUtils.logd(" recordSwitch end msgType=" + model.msgType)
                                        refreshMessages(this)
                                        onRecordEnd()
                                    }
                                }
                            }
                            "6" -> {
                                when (model.name) {
                                    "talking_change_info" -> {
                                        if (currentChat) {
                                            reloadChat(this, false)
                                        }
                                    }
                                    "talking_change_new_order",
                                    "talking_update_greetings" -> {
                                        if (currentChat) {
                                            if (isProfessWzhTalk()) {
                                                LogUtils.logd("getHistoryLost  " + model.name + "消息触发")
                                                requestHistory(this)
                                            }
                                            reloadChat(this, false)
                                        }
                                    }
                                    "talking_dnd_change" -> {
                                        // This return leaves onMessageEvent entirely. Outside talk
                                        // mode the do-not-disturb change is ignored.
                                        if (!isTalk()) return
                                        // The local flag is set even when isDnd is null. The
                                        // router is updated only when both userKey and isDnd are
                                        // present.
                                        getOrderInfo()?.userConfig?.dnd = model.msgInfoExtraBean?.isDnd
                                        if (model.userKey != null && model.msgInfoExtraBean?.isDnd != null) {
                                            ARouterUtil.getRouterConfig()?.updateDndUser(
                                                model.userKey!!, model.msgInfoExtraBean?.isDnd.toBooleanNonNull()
                                            )
                                        }
                                    }
                                    "talking_agreement_status_change" -> {
                                        if (model.msgInfoExtraBean?.contractType == "3"
                                            || model.msgInfoExtraBean?.contractType == "5"
                                        ) {
                                            if (isProfessWzhTalk()) {
                                                reloadChat(this, false)
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        showNotify(model,this, isSms = true)
                    }
                }
            }
            5 -> {
                if (event.msg is NotifyMsgBean) {
                    val notifyMsgBean = event.msg as NotifyMsgBean
                    val msgInfoBean = notifyMsgBean.msgInfoBean
                    // Parses the raw extra JSON only when no parsed extra exists yet, so a bean
                    // that is already filled is kept.
                    if (msgInfoBean?.msgInfoExtraBean == null && msgInfoBean != null) {
                        msgInfoBean.msgInfoExtraBean = msgInfoBean.extra?.let { fromJson<MsgInfoExtraBean>(it) }
                    }
                    // The chat is matched by mobile number. The number compared depends on the
                    // role: zxUser in profess mode, consultantuser otherwise.
                    val isCurrentChat = if (isProfessWzhTalk()) {
                        notifyMsgBean.moblie == getOrderInfo()?.zxUser?.mobile
                    } else {
                        notifyMsgBean.moblie == getOrderInfo()?.consultantuser?.mobile
                    }
                    LogUtils.logd(logTag + "  recordSwitch add 2 isCurrentChat=" + isCurrentChat)
                    if (isCurrentChat && msgInfoBean != null) {
                        addMessage(msgInfoBean)
                    }
                }
            }
            911 -> {
                LogUtils.logd("mqtt 掉线 ")
                showOfflineHint()
            }
            910 -> {
                LogUtils.logd("getHistoryLost 被eventBus 重连成功触发 ")
                requestHistory(this)  // 重连查询
            }
            50000 -> {
                val msg1 = event.msg as MsgInfoBean
                onMessageUpdated(msg1)
            }
            290 -> {
                if (event.msg != null && event.msg is JsCallParamsBean) {
                    val jsCallParamsBean = event.msg as JsCallParamsBean

                    // Both branches send the same default text. Only the numeric code differs, 113
                    // or 1130, depending on whether consultantData is empty.
                    if (jsCallParamsBean.consultantData.isNullOrEmpty()) {
                        presenter.sendMsg(
                            getString(R.string.content_msg_default),
                            getOrderInfo(),
                            null,
                            113,
                            "7",
                            jsCallParamsBean
                        )
                    }else{
                        presenter.sendMsg(
                            getString(R.string.content_msg_default),
                            getOrderInfo(),
                            null,
                            1130,
                            "7",
                            jsCallParamsBean
                        )
                    }
                }
            }
            1000 -> {
                if (event.msg is JsCallParamsBean) {
                    var agreementParamsBean = event.msg as JsCallParamsBean
                    // A missing orderNo falls back to the open chat's order.
                    if (agreementParamsBean.orderNo.isNullOrEmpty()){
                        agreementParamsBean.orderNo=getOrderInfo()?.orderNo
                    }

                    //agreementParamsBean 不为空则直接发送
                    if (!agreementParamsBean.data.isNullOrEmpty()) {
                        val contractDetail = fromJson<AgreetBean>(agreementParamsBean.data)
                        if (!contractDetail?.msgContent.isNullOrEmpty()) {
                            sendAgreementMsg(contractDetail)
                        }

                    } else if (!agreementParamsBean.orderNo.isNullOrEmpty()) {
                        // Creation needs a type. documentType wins over type, and type is non-null
                        // whenever documentType is null.
                        if (agreementParamsBean.type != null || agreementParamsBean.documentType != null) {
                            val type: String =
                                agreementParamsBean.documentType ?: agreementParamsBean.type.toString()
                            presenter.createAgreement(
                                agreementParamsBean.orderNo!!,
                                type.getEmpty()
                            ) {
                                handleAgreeFrom(this, it)
                            }

                        }

                    }
                }


            }
            930 -> {
                // Reloads locally, then sends a classify "6" "talking_change_info" message so the
                // other side also reloads.
                reloadChat(this, false)
                presenter.sendMsg(
                    "更新了订单信息",
                    getOrderInfo(),
                    msgType = "10",
                    item = MsgCustomBean().apply {
                        this.type = 1
                        this.name = "talking_change_info"
                        this.userId = getOrderInfo()?.userConfig?.userId
                        this.teacherId = getOrderInfo()?.userConfig?.teacherId
                        this.orderNo = getOrderInfo()?.orderNo
                    }, msgClassify = "6"
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        anchorView?.isSelected = false
        // The new intent is stored first so later getIntent calls see it.
        setIntent(intent)
        var orderInfo = intent.getStringExtra("orderInfoBean")
        var oldorderInfo = orderInfo?.let { fromJson<OrderInfoBean>(it) }
        // Reloads only when the order number changes. Reopening the same order keeps the current
        // list and state.
        if (getOrderInfo()?.orderNo != oldorderInfo?.orderNo) {
            setPendingText(orderInfo)
            reloadChat(this)
        }
    }


    override fun onPause() {
        super.onPause()
        AudioPlayerNew.instance.stop()
        isPaused = false
        // Pending 300 messages are dropped so they cannot fire while the screen is paused.
        handler.removeMessages(300)
        // Both first-load flags are cleared so resuming is not treated as an initial load.
        isFirstLoad = false
        firstLoad = false
        LogUtils.logd("onPause   isWindowShow= " + isPaused)
    }
}
