package com.brivonia.wzhxl.module_chat.chat

import android.os.Handler
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgSentTypeBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.getMqttServiceProvider as mqttServiceProvider
import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgDbBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getUpLoadService
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import db.DbManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import upload.MultipartBodyHelper
import upload.UploadProgressListener
import java.io.File
import kotlin.jvm.internal.Ref
import java.util.Collections
import java.util.UUID

/**
 * 聊天: order info, history, sending (text, voice, pictures, videos, custom messages), receipts,
 * recall/delete, online status, agreements and calls, through the app server's IM endpoints.
 * Messages come back from the other side over MQTT (BaseChatActivity.onMessageEvent).
 */
class PresenterChat(mView: ChatContract?) : BasePresenter<ChatContract>(mView) {

    /** uids of the messages shown, to tell whether an arriving message follows them (no gap) */
    val msgUidSet: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** messages of this chat by uid */
    val msgCache = HashMap<String, MsgInfoBean>()

    /** 2 while the order's greetings have not been sent yet (the first user message sends them) */
    var displayType = 1

    private var orderInfo: OrderInfoBean? = null

    private val pageSize = 20

    fun isMsgUidKnown(msgUid: String?): Boolean = msgUid.isNullOrEmpty() || msgUidSet.contains(msgUid)

    /** An arrived message whose predecessor is not shown: the messages between are missing. */
    fun shouldLoadLost(model: MsgInfoBean?, isArrived: Boolean): Boolean {
        if (model == null || isMsgUidKnown(model.lastMsgUid)) return false
        return !isArrived || !msgUidSet.contains(model.msgUid)
    }

    fun removeMsgUids(list: List<String>) {
        list.forEach {
            msgUidSet.remove(it)
            msgCache.remove(it)
        }
    }

    /** extra parsed, the view type set: a message of the other side 400, an own one 101 */
    fun handleMessage(model: MsgInfoBean) {
        if (model.msgInfoExtraBean == null && !model.extra.isNullOrEmpty()) {
            model.msgInfoExtraBean = model.extra.fromJson(MsgInfoExtraBean::class.java)
        }
        if (model.type == 0) {
            model.type = if (model.isOwn == true) 101 else 400
        }
        if (!model.msgUid.isNullOrEmpty()) msgCache[model.msgUid!!] = model
    }

    /**
     * Puts the message into the list (and the adapter when one is given) once: a known uid
     * replaces the row it had. A resent message moves to the end. Returns whether it was added.
     */
    fun insertMessage(
        model: MsgInfoBean,
        data: MutableList<MultiItemEntity>,
        adapter: AdapterChat?,
        orderInfo: OrderInfoBean?,
        isReSent: Boolean = false
    ): Boolean {
        handleMessage(model)
        val index = data.indexOfFirst { it is MsgInfoBean && it.msgUid == model.msgUid }
        if (index >= 0 && !isReSent) {
            data[index] = model
            adapter?.notifyItemChanged(index + adapter.headerLayoutCount)
            return false
        }
        if (index >= 0) {
            if (adapter != null) adapter.remove(index) else data.removeAt(index)
        }
        if (adapter != null) adapter.addData(model) else data.add(model)
        model.msgUid?.let { msgUidSet.add(it) }
        return true
    }

    // ---------------------------------------------------------------- order

    /** 订单信息: the order of the chat, kept for the later requests */
    fun getOrderInfo(orderInfo: OrderInfoBean?, onResult: (OrderInfoBean?) -> Unit) {
        this.orderInfo = orderInfo
        val map = hashMapOf("orderNo" to orderInfo?.orderNo.getEmpty(), "businessType" to orderInfo?.businessType?.toString().getEmpty())
        mqttServiceProvider()?.getOrderInfoZiXun(map)?.let {
            addSubscription(PresenterUtils.execute<OrderInfoBean>(it, view, onError = { onResult(null) }) { bean ->
                if (bean != null) {
                    if (bean.orderNo.isNullOrEmpty()) bean.orderNo = orderInfo?.orderNo
                    this.orderInfo = bean
                }
                onResult(bean)
            })
        }
    }

    /** 根据订单获取信息: the two sides' user info of an order (and its new number, if any) */
    fun fetchUserInfoByOrder(orderNo: String?, businessType: Int?, onResult: (OrderInfoBean?) -> Unit) {
        val map = hashMapOf("orderNo" to orderNo.getEmpty(), "businessType" to businessType?.toString().getEmpty())
        mqttServiceProvider()?.getUserInfoByOrderNo(map)?.let {
            addSubscription(PresenterUtils.execute<OrderInfoBean>(it, view, onError = { onResult(null) }) { bean -> onResult(bean) })
        }
    }

    // ---------------------------------------------------------------- history

    /**
     * A page of history around lastMsg (direction "0" older, "1" newer; no lastMsg: the newest
     * page), handed to the view's onMoreMsg; onLoaded follows with the page (empty on failure).
     */
    fun loadHistory(
        orderInfo: OrderInfoBean?,
        lastMsg: MsgInfoBean? = null,
        direction: String = "0",
        onLoaded: ((List<MultiItemEntity>) -> Unit)? = null
    ) {
        val map = hashMapOf(
            "orderNo" to orderInfo?.orderNo.getEmpty(),
            "msgUid" to lastMsg?.msgUid.getEmpty(),
            "direction" to direction,
            "pageSize" to pageSize.toString()
        )
        requestHistory(map, direction, lastMsg, onLoaded, MoreMsgErrorHandler)
    }

    /** The messages after the last one shown (timestamp lastTime) that MQTT did not bring. */
    fun sendHistoryLostMsg(s: String, lastTime: String?) {
        val order = orderInfo ?: return
        val lastMsg = msgCache.values.lastOrNull { it.msgTimestamp == lastTime }
        val map = hashMapOf(
            "orderNo" to order.orderNo.getEmpty(),
            "msgUid" to lastMsg?.msgUid.getEmpty(),
            "msgTimestamp" to lastTime.getEmpty(),
            "direction" to "1",
            "pageSize" to pageSize.toString()
        )
        LogUtils.logd("getHistoryLost sendHistoryLostMsg $s lastTime=$lastTime")
        requestHistory(map, "1", lastMsg, null, HistoryLostErrorHandler)
    }

    /** The chat reloaded from its newest page (after the history notice); onNotify gets the order's text to keep. */
    fun sendHistoryAndNotifyNew(lastMsg: MsgInfoBean?, onNotify: (String?) -> Unit) {
        msgUidSet.clear()
        msgCache.clear()
        loadHistory(orderInfo, lastMsg) { onNotify(orderInfo?.toJson()) }
    }

    private fun requestHistory(
        map: HashMap<String, String>,
        direction: String,
        lastMsg: MsgInfoBean?,
        onLoaded: ((List<MultiItemEntity>) -> Unit)?,
        onFailed: (Throwable) -> Unit
    ) {
        val call = mqttServiceProvider()?.mqttHistoryMsg(map) ?: return
        addSubscription(PresenterUtils.asyncError(call, MsgInfoBean::class.java)
            .subscribe({ result ->
                val list = mutableListOf<MultiItemEntity>()
                if (result.code == "1") {
                    @Suppress("UNCHECKED_CAST")
                    ((result.data as Any?) as? List<MsgInfoBean>)?.forEach {
                        handleMessage(it)
                        if (!it.msgUid.isNullOrEmpty() && msgUidSet.add(it.msgUid!!)) list.add(it)
                    }
                    view?.onMoreMsg(list, direction, lastMsg)
                } else {
                    PresenterUtils.errorHandle(result, mvpView = view)
                }
                onLoaded?.invoke(list)
            }, {
                onFailed(it)
                onLoaded?.invoke(emptyList())
            }))
    }

    // ---------------------------------------------------------------- sending

    /**
     * 发送消息: s the text; oldModel a failed message sent again (or a voice message whose upload
     * has finished); type the view type of a card (0: by side); msgType "1" text, "2" voice, "3"
     * image, "5" video, "9" agreement, "10" custom; item what the card shows (MsgCustomBean,
     * AgreetBean, JsCallParamsBean…) or a MsgSentTypeBean to keep; msgClassify "1" a user message,
     * "6" a custom one; content the text's type ("11" quoting currentOrderBean).
     */
    fun sendMessage(
        s: String?,
        orderInfo: OrderInfoBean?,
        oldModel: MsgInfoBean? = null,
        type: Int = 0,
        msgType: String = "1",
        item: Any? = null,
        msgClassify: String = "1",
        sentType: String = "",
        content: String? = null,
        currentOrderBean: MsgInfoBean? = null
    ) {
        // a message sent again keeps its own type and classify
        val realType = content ?: oldModel?.msgType ?: msgType
        val realClassify = oldModel?.msgClassify ?: msgClassify
        val model = oldModel ?: newMessage(s, orderInfo, type, realType, item, realClassify, currentOrderBean)
        // a failed message sent again moves to the end; an uploaded one keeps its row
        model.status = "0"
        view?.addMessage(model, oldModel != null && sentType.isEmpty())
        if (view?.interceptSend(s, orderInfo, model, type, realType, item, realClassify) != false) {
            sendMsgByEntry(model, s, orderInfo, type, item, realType, realClassify)
        }
    }

    private fun newMessage(
        s: String?, orderInfo: OrderInfoBean?, type: Int, msgType: String, item: Any?, msgClassify: String,
        refer: MsgInfoBean?
    ) = MsgInfoBean().apply {
        msgUid = UUID.randomUUID().toString().replace("-", "")
        lastMsgUid = msgUidSet.maxByOrNull { msgCache[it]?.msgTimestamp.toLongOrZero() }
        this.msgClassify = msgClassify
        this.msgType = msgType
        this.content = s
        this.type = type
        isOwn = true
        status = "0"
        progress = 0
        msgTimestamp = (System.currentTimeMillis() + orderInfo?.currentTime.toLongOrZero()).toString()
        msgInfoExtraBean = MsgInfoExtraBean().also { extra ->
            extra.orderNo = orderInfo?.orderNo
            extra.businessType = orderInfo?.businessType?.toString()
            if (item is AgreetBean) extra.nonmaleficence = item
            if (item is JsCallParamsBean) extra.bizInfo = item
            if (refer != null) extra.msgUid = refer.msgUid
        }
        if (item is MsgCustomBean) name = item.name
        referMsgBean = refer
        extra = msgInfoExtraBean.toJson()
    }

    /** The request of a message already in the list (the greetings first when they are due). */
    fun sendMsgByEntry(
        oldmodel: MsgInfoBean?,
        s: String?,
        data: OrderInfoBean?,
        type: Int,
        item: Any?,
        msgType: String,
        msgClassify: String
    ) {
        val model = oldmodel ?: newMessage(s, data, type, msgType, item, msgClassify, null)
        val map = hashMapOf(
            "orderNo" to data?.orderNo.getEmpty(),
            "businessType" to data?.businessType?.toString().getEmpty(),
            "msgUid" to model.msgUid.getEmpty(),
            "lastMsgUid" to model.lastMsgUid.getEmpty(),
            "msgClassify" to msgClassify,
            "msgType" to msgType,
            "content" to (model.content ?: s).getEmpty(),
            "name" to model.name.getEmpty(),
            "extra" to model.msgInfoExtraBean.toJson(),
            "custom" to (item as? MsgCustomBean)?.toJson().getEmpty()
        )
        val modelRef = Ref.ObjectRef<MsgInfoBean>().apply { element = model }
        val baseResult = Ref.ObjectRef<BaseResult<String>>().apply { element = BaseResult() }
        val sentAction = SentMsgByEntry1(item ?: "", modelRef, baseResult, data, this, msgClassify, map)
        addSubscription(Observable.just(baseResult.element)
            .flatMap {
                @Suppress("UNCHECKED_CAST")
                (sentAction(it) ?: Observable.empty<BaseResult<String>>()) as ObservableSource<BaseResult<String>>
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ SentMsgByEntry2(modelRef, data, this)(it) }, {
                SentMsgAsyncError4(it)
                SentMsgByEntry2(modelRef, data, this)(BaseResult<String>().apply { code = "-1"; message = it.message })
            }))
    }

    /** The message kept on this device until the server has it (failed: to be sent again). */
    fun persistMessage(model: MsgInfoBean?, data: OrderInfoBean?, isFailed: Boolean) {
        if (model == null) return
        if (isFailed) model.status = "2"
        DbManager.msgBox()?.put(MsgDbBean().apply {
            msguid = model.msgUid
            orderNO = data?.orderNo
            msgString = model.toJson()
        })
        view?.onMessageUpdated(model)
    }

    /** A message that could not be sent: shown as failed, to be sent again from its row. */
    fun sendFailedMessage(model: MsgInfoBean?, data: OrderInfoBean?) = persistMessage(model, data, true)

    /** A voice message: the file uploaded, then sent with its URL. */
    fun sendVoiceMsg(file: File?, orderInfo: OrderInfoBean?, handler: Handler?, oldModel: MsgInfoBean?) {
        if (file == null || !file.exists()) return
        val model = oldModel ?: newMessage("语音消息", orderInfo, 0, "2", null, "1", null)
        model.msgInfoExtraBean?.androidFilePath = file.absolutePath
        model.status = "0"
        view?.addMessage(model, oldModel != null)
        val sent = MsgSentTypeBean().apply { this.model = model; sentType = "2" }
        upFiles(file, SentVoiceMsg3_1(sent, this, orderInfo))
    }

    /** Pictures and videos: each uploaded, then sent with its URL. */
    fun sendMediaMsgs(list: List<MatisseResultBean>, orderInfo: OrderInfoBean?, handler: Handler?, oldModel: MsgInfoBean? = null) {
        list.forEach { bean ->
            val file = File(bean.path.getEmpty())
            val msgType = if (bean.isVideo) "5" else "3"
            val model = oldModel ?: newMessage(if (bean.isVideo) "视频消息" else "图片消息", orderInfo, 0, msgType, null, "1", null)
            model.msgInfoExtraBean?.androidFilePath = bean.path
            model.status = "0"
            view?.addMessage(model, oldModel != null)
            if (!file.exists()) {
                sendFailedMessage(model, orderInfo)
                return@forEach
            }
            upFiles(file) { progress, msg ->
                when (progress) {
                    101 -> sendFailedMessage(model, orderInfo)
                    100 -> {
                        model.progress = 100
                        model.msgInfoExtraBean?.url = msg
                        sendMessage(model.content, orderInfo, model, msgType = msgType, sentType = msgType)
                    }
                    else -> {
                        model.progress = progress
                        view?.onMessageUpdated(model)
                    }
                }
            }
        }
    }

    /** The file uploaded; onProgress: 0..99 the upload, 100 done (msg the URL), 101 failed. */
    private fun upFiles(file: File, onProgress: (Int, String) -> Unit) {
        val body = MultipartBodyHelper.filesToMultipartBody(mutableListOf(file), object : UploadProgressListener {
            override fun onProgress(progress: Int) {
                // 100 is reported once the server has answered with the URL
                if (progress < 100) AndroidSchedulers.mainThread().scheduleDirect { onProgress(progress, "") }
            }
        })
        val api = ARouterUtil.getChatProvider()?.uploadApi() ?: "wwyy/talking/uploadFile"
        addSubscription(getUpLoadService().uploadFile(api, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { PresenterChatUpFilesProgress(onProgress)(it) }
            .subscribe({}, {
                LogUtils.loge(it, "文件上传出错")
                onProgress(101, it.message.getEmpty())
            }))
    }

    /** 已读回执: the uids ("a,b,") of the other side's messages read here. */
    fun sendReceiptMsg(orderInfo: OrderInfoBean?, msgUid: String?) {
        if (msgUid.isNullOrEmpty()) return
        val map = hashMapOf(
            "orderNo" to orderInfo?.orderNo.getEmpty(),
            "msgClassify" to "3",
            "msgType" to "6",
            "content" to msgUid,
            "extra" to MsgInfoExtraBean().apply { this.msgUid = msgUid; orderNo = orderInfo?.orderNo }.toJson()
        )
        mqttServiceProvider()?.mqttSentMsg(map)?.let {
            addSubscription(it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ LogUtils.logd("sentReceipt $msgUid") }, NotifyReadErrorIgnorer))
        }
    }

    /**
     * A message that arrived over MQTT: a read receipt marks the own messages read, a recall
     * marks its message recalled, anything else joins the list.
     */
    fun processIncomingMsg(model: MsgInfoBean, orderInfo: OrderInfoBean?, data: MutableList<MultiItemEntity>, adapter: AdapterChat?) {
        handleMessage(model)
        val uids = model.msgInfoExtraBean?.msgUid?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
        when {
            model.msgClassify == "3" && model.msgType == "6" -> uids.forEach { uid ->
                msgCache[uid]?.let {
                    it.targetReadStatus = 1
                    view?.onMessageUpdated(it)
                }
            }
            model.msgClassify == "6" && model.name == "recall_msg_success" -> uids.forEach { uid ->
                msgCache[uid]?.let {
                    it.recallStatus = "1"
                    view?.onMessageUpdated(it)
                }
            }
            else -> if (insertMessage(model, data, adapter, orderInfo)) {
                view?.onReceiptSent(model.msgUid)
            }
        }
    }

    /** 删除消息: uids "a,b," of the order's messages */
    fun deleteIMMsgs(orderInfo: OrderInfoBean?, msgUids: String, onResult: (Any?) -> Unit) {
        val map = hashMapOf("orderNo" to orderInfo?.orderNo.getEmpty(), "msgUids" to msgUids)
        mqttServiceProvider()?.deleteIM(map)?.let {
            addSubscription(PresenterUtils.execute<Any>(it, view) { data -> onResult(data) })
        }
    }

    /** 消息转发: the chosen messages (uids "a,b,") copied into the order of targetOrderInfo */
    fun forwardMsg(targetOrderInfo: OrderInfoBean?, msgUids: String, onResult: (Any?) -> Unit) {
        val map = hashMapOf("orderNo" to targetOrderInfo?.orderNo.getEmpty(), "msgUids" to msgUids)
        mqttServiceProvider()?.forwardMessage(map)?.let {
            addSubscription(PresenterUtils.execute<Any>(it, view, isOnlyLoading = true) { data -> onResult(data) })
        }
    }

    /** A voice or picture downloaded to this device: its local path kept for the message. */
    fun updateDownloadedMsg(model: MsgInfoBean) {
        model.extra = model.msgInfoExtraBean.toJson()
        handleMessage(model)
    }

    /**
     * The page older than msg, the top message shown (the chat's load-more, PendingVoiceCheck):
     * it goes in at the top through onMoreMsg; successCallBack once it has come.
     */
    fun queryMsgStatus(orderInfo: OrderInfoBean?, msg: MsgInfoBean, successCallBack: () -> Unit) =
        loadHistory(orderInfo, msg, "0") { successCallBack() }

    // ---------------------------------------------------------------- greetings, chat start

    /** The order's greetings, once (isSendFreeGreetings / isSendOrderGreetings not yet set). */
    fun sendGreetings(orderInfo: OrderInfoBean?, adapter: AdapterChat?) {
        val map = hashMapOf("orderNo" to orderInfo?.orderNo.getEmpty())
        mqttServiceProvider()?.initPreImGreetings(map)?.let {
            addSubscription(it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.code == "1") {
                        displayType = 1
                        result.data?.forEach { msg -> insertMessage(msg, adapter?.data ?: mutableListOf(), adapter, orderInfo) }
                    }
                }, MoreMsgErrorHandler))
        }
    }

    /** Greetings of the given display type: 2 sends them with the user's first message. */
    fun requestGreetings(displayType: Int) {
        this.displayType = displayType
    }

    /** 咨询开始会话 */
    fun startChat(orderNo: String?) {
        val call = mqttServiceProvider()?.startingChat(hashMapOf("orderNo" to orderNo.getEmpty())) ?: return
        val isShowState = false
        val isOnlyLoading = true
        addSubscription(call.subscribeOn(Schedulers.io())
            .map { StartingChatExecute1(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { StartingChatExecute3(isShowState, isOnlyLoading, view)(it) }
            .map { StartingChatExecute6(null)(it) }
            .subscribe(
                { PresenterChatStartingChatResult(false, isShowState, isOnlyLoading, view, StartingChat1_1, true, PresenterChatStartingChatResultNoop)(it) },
                { PresenterChatStartingChatError(isOnlyLoading, isShowState, view)(it) }
            ))
    }

    /** 咨询师接管会话 */
    fun joinChat(orderNo: String?) {
        val call = mqttServiceProvider()?.joining(hashMapOf("orderNo" to orderNo.getEmpty())) ?: return
        addSubscription(call.subscribeOn(Schedulers.io())
            .map { StartingChatExecute1(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (it.second.code != "1") StartingChatExecute2(false, false, true, view)(it) }
            .map { StartingChatExecute6(null)(it) }
            .subscribe({}, { StartingChatExecute4(false, false, view, null)(it) }))
    }

    /** 改变咨询师线上线下状态: state "1" online */
    fun updateOnlineStatus(state: String, onSuccess: (Any?) -> Unit) {
        val call = mqttServiceProvider()?.updateOnoffLine(hashMapOf("workStatus" to state)) ?: return
        val isShowState = false
        val isOnlyLoading = true
        addSubscription(call.subscribeOn(Schedulers.io())
            .map { PresenterChatUpdateOnoffLineParse(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { PresenterChatUpdateOnoffLineLoading(isShowState, isOnlyLoading, view)(it) }
            .map { PresenterChatUpdateOnoffLineConvert(null)(it) }
            .subscribe(
                {
                    PresenterChatUpdateOnoffLineHandle(false, isShowState, isOnlyLoading, view, { s ->
                        view?.hideLoading()
                        PresenterChatUpdateOnoffLineSuccess(onSuccess)(s.getEmpty())
                    }, true, PresenterChatUpdateOnoffLineNoop)(it)
                },
                { PresenterChatUpdateOnoffLineToastError(isOnlyLoading, isShowState, view)(it) }
            ))
    }

    /** The two online-status requests of an order: the other side's and this user's own. */
    fun buildContactParams(result: BaseResult<OrderInfoBean>): Pair<HashMap<String, String>, HashMap<String, String>> {
        val order = result.data
        val other = hashMapOf("orderNo" to order?.orderNo.getEmpty(), "own" to "0")
        val own = hashMapOf("orderNo" to order?.orderNo.getEmpty(), "own" to "1")
        return Pair(other, own)
    }

    fun queryOnlineStatus(params: HashMap<String, String>, onResult: (OnlineStatusBean?) -> Unit) {
        mqttServiceProvider()?.queryClientOnlineStatus(params)?.let {
            addSubscription(it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> if (result.code == "1") onResult(result.data) }, CheckOnlineErrorHandler))
        }
    }

    // ---------------------------------------------------------------- agreements, calls

    /** 创建协议 (type "0" service agreement …) */
    fun createAgreement(orderNo: String, type: String, onResult: (AgreetBean?) -> Unit) {
        mqttServiceProvider()?.agreementCreate(hashMapOf("orderNo" to orderNo, "type" to type))?.let {
            addSubscription(PresenterUtils.execute<AgreetBean>(it, view, isOnlyLoading = true, onError = { onResult(null) }) { bean -> onResult(bean) })
        }
    }

    /** 诊断书: created as the order's agreement of type "2" (a guess: no endpoint of its own) */
    fun createDiagnose(orderNo: String, onResult: (AgreetBean?) -> Unit) = createAgreement(orderNo, "2", onResult)

    /** 签署协议: the agreement of the order read and agreed */
    fun signAgreement(orderNo: String, type: String, onResult: (Any?) -> Unit) {
        mqttServiceProvider()?.agreementRead(hashMapOf("orderNo" to orderNo, "type" to type))?.let {
            addSubscription(PresenterUtils.execute<Any>(it, view) { data -> onResult(data) })
        }
    }

    /** 预约详情的咨询环节 */
    fun getConsultantDetail(consultantId: String, onResult: (Any?) -> Unit) {
        mqttServiceProvider()?.consultantDetail(hashMapOf("id" to consultantId))?.let {
            addSubscription(PresenterUtils.execute<Any>(it, view) { data -> onResult(data) })
        }
    }

    /**
     * 发起音视频: the server's live config for the call, handed to the view (jumpToChat).
     */
    fun requestLiveCall(orderNo: String, liveType: Int, isProfess: String, businessType: Int?, chatFunBean: ChatFunBean) {
        val map = hashMapOf(
            "orderNo" to orderNo,
            "liveType" to liveType.toString(),
            "isProfess" to isProfess,
            "businessType" to businessType?.toString().getEmpty()
        )
        mqttServiceProvider()?.getLiveConfig(map)?.let {
            addSubscription(PresenterUtils.execute<LiveConfigBean>(it, view, isOnlyLoading = true) { config ->
                view?.jumpToChat(config, chatFunBean)
            })
        }
    }
}
