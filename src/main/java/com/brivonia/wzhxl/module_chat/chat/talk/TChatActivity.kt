/*
 * Drives one chat screen on top of BaseChatActivity: it works out the order state from the order
 * info, switches the bottom area between the input bar, an order button and a read-receipt button,
 * and keeps a per-day free message quota. onOrderInfoChanged runs updateAppointState, which picks
 * the current valid order, calls updateOrderState to redraw the order card and schedules handler
 * messages 498 (refresh order state) and 501 (re-enable video). Those messages loop back through
 * handleUiMessage into onOrderInfoChanged. The shared counters unreadCount and
 * teacherConfig.remainPmTimes are changed by sendMsg, onSendResult, readyToChat and
 * refreshChatInputState. Most paths branch on isTalk and isProfessTalk, so each mode sees a
 * different subset of this logic.
 */
package com.brivonia.wzhxl.module_chat.chat.talk

import android.graphics.Color
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.chat.BaseChatActivity
import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.brivonia.wzhxl.module_chat.dialog.InfoWarningPopup
import com.brivonia.wzhxl.module_chat.dialog.ReportPopup
import com.brivonia.wzhxl.module_chat.dialog.FillUserInfoPopup
import com.brivonia.wzhxl.module_chat.dialog.WorkStatusPopup
import com.brivonia.wzhxl.module_chat.util.filterValidOrders
import com.brivonia.wzhxl.module_chat.util.findCurrentOrder
import com.brivonia.wzhxl.module_chat.util.updateImInfo
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.LastWorkStateBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.ManageWord
import com.melrenia.des.utils.addEnter
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.loadCircle
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.brivonia.wzhxl.module_chat.R.drawable as DrawableRes
import com.brivonia.wzhxl.module_chat.R.color as ResColor
import date.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聊天页面
 */
@Route(path = "/chat/TChatActivity")
class TChatActivity : BaseChatActivity() {
    /**
     * Assigned only in onSuicideIdea; onInitFinished checks it for null, so once the warning has
     * been built it is not rebuilt on later init passes.
     */
    private var warningPop: InfoWarningPopup? = null
    /**
     * The fill-info popup; its dismiss listener finishes the activity, so code that closes it
     * without leaving the screen must clear that listener first.
     */
    private var onNextPop: FillUserInfoPopup? = null
    /**
     * Set in onStop when a web page covers this screen in talk mode; onResume clears it and
     * reloads the chat.
     */
    private var returnedFromWeb: Boolean = false
    /**
     * Milliseconds subtracted from an order's start time (600000 ms, ten minutes) in
     * updateAppointState to get when message 501 fires.
     */
    private val waiTimeOut = 600000L

    /**
     * Business type codes compared with orderBizType strings; the private setters mean other
     * classes can only read them.
     */
    companion object {
        /** 订单业务类型 */
        var BIZ_TYPE_CONSULT: String = "0"
            private set

        var BIZ_TYPE_COMPLAINT: String = "1"
            private set

        var BIZ_TYPE_SECOND: String = "2"
            private set

        var BIZ_TYPE_THIRD: String = "3"
            private set
    }

    /** 已发送并计入免费次数的消息 */
    val mCountMsg: MutableList<MsgInfoBean> by lazy { ArrayList<MsgInfoBean>() }

    /**
     * Starts false in professional talk mode and true otherwise; setInputEnabled changes it and
     * isInChatMode reports it.
     */
    private var inputEnabled: Boolean = true && !isProfessTalk()

    /**
     * After the base setup, opens a web page: the professional client page in the WzhTalk mode,
     * otherwise the teacher detail page with openPay "0" (no payment parameters).
     */
    override fun onChatPrepared() {
        super.onChatPrepared()
        if (isProfessWzhTalk()) {
            jumpProClientPage()
        } else {
            jumpConfidantDetail("0", null)
        }
    }

    /**
     * Opens the web order list in free mode for the teacher of the current room order.
     */
    private fun jumpOrderListPage() {
        val teacher = getOrderInfo()?.orderInfoRoomBean?.teacher
        "talk/index.html#/talk/myOrder?mode=free&teacherId=${teacher?.id}".jumpUrlWeb(this, from = "chat")
    }

    /**
     * openPay "1" (true after toBooleanNonNull) adds mode=free and openPay to the URL; any other
     * value sends only the teacher id; enter is passed through addEnter in both cases.
     */
    private fun jumpConfidantDetail(openPay: String = "1", enter: String? = null) {
        if (openPay.toBooleanNonNull()) {
            addEnter(
                "talk/index.html#/talk/confidantDetail?id=${
                    getOrderInfo()?.orderInfoRoomBean?.teacher?.id
                }&mode=free&openPay=${openPay}", enter
            ).jumpUrlWeb(this, from = "chat")
        } else {
            addEnter(
                "talk/index.html#/talk/confidantDetail?id=${
                    getOrderInfo()?.orderInfoRoomBean?.teacher?.id
                }", enter
            ).jumpUrlWeb(this, from = "chat")
        }
    }

    /**
     * Opens the professional client web page for the current orderNo.
     */
    fun jumpProClientPage() {
        "talkpro/index.html?#/talkpro/client?orderNo=${getOrderInfo()?.orderNo}&fromPage=setting".jumpUrlWeb(
            this,
            from = "chat"
        )
    }

    /**
     * The tip view is shown at once on the main thread, the popup decision is made on the IO
     * dispatcher, and the popup is built back on the main thread.
     */
    open fun onSuicideIdea() {
        scope.launch(Dispatchers.Main) {
            binding?.flSuicideTip?.viewVisible()
            val isShowPop = withContext(Dispatchers.IO) { isShowSuicidePop() }
            if (isShowPop) {
                val content = SpannableStringBuilder()
                content.appendLine("该用户信息里")
                content.append("有提及")
                // Only the quoted phrase gets the red span; SPAN_INCLUSIVE_EXCLUSIVE means text
                // inserted at the span start would take the colour but the text appended after it
                // does not.
                val span = ForegroundColorSpan(this@TChatActivity.colorRes(ResColor.red_ff5d7d))
                val start = content.length
                content.append("「有想过自杀」")
                content.setSpan(span, start, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                content.appendLine("的想法")
                content.appendLine()
                content.appendLine("请留意用户情况，如有需求")
                content.append("请联系客服进行退款处理")
                // Whatever the popup reports through its callback, the activity finishes.
                warningPop = InfoWarningPopup(this@TChatActivity, SpannedString(content)) {
                    finish()
                }
                warningPop?.show()
            }
        }
    }

    /**
     * The extra work runs only if the base class added the model to the adapter's data, so a send
     * the base did not put into the list changes no counters.
     */
    override fun sendMsg(model: MsgInfoBean, isReSent: Boolean) {
        super.sendMsg(model, isReSent)
        if (adapter.data.contains(model)) {
            // unreadCount 2 turns into 1 here: sending is disabled, the input bar is swapped for
            // the bottom action and the keyboard hidden; the same call then falls into the next
            // block.
            if (unreadCount == 2) {
                setSendingEnabled(false)
                binding?.llInputBar?.viewGone()
                binding?.llBottomAction?.viewVisible()
                hideSoftInput(binding?.etInput)
                unreadCount = 1
            }
            // inputEnabled is raised only around onReceiptSent and dropped again, so isInChatMode
            // is true during that call and false after it.
            if (unreadCount == 1) {
                setInputEnabled(true)
                onReceiptSent(joinReceiptUids())
                setInputEnabled(false)
            }
            // Each new text message in talk mode is counted once against the free quota;
            // refreshChatInputState(true) then takes one from remainPmTimes.
            if (model.msgClassify == "1" && isTalk() && !mCountMsg.contains(model)) {
                mCountMsg.add(model)
                refreshChatInputState(true)
            }
        }
    }

    /**
     * Adds tip messages at init time: in talk mode from the teacher's workStatus ("0" resting, "2"
     * busy unless an order is in service), and in the other modes when private messages are on but
     * no free messages remain for a user with no order or an ended one.
     */
    override fun onPrepareInit() {
        if (isTalk()) {
            val workStatus = getOrderInfo()?.onLineStateOther?.workStatus
            if (workStatus == "0") {
                addTipMessage("老师当前休息中，您可以直接留言哟")
            } else if (workStatus == "2") {
                if (getOrderInfo()?.mOrderState != orderStateInService) {
                    addTipMessage("老师当前忙碌中，您可以直接留言哟")
                }
            }
        }
        if (getOrderInfo()?.teacherConfig?.openPm.toBooleanNonNull()) {
            val count = getOrderInfo()?.teacherConfig?.remainPmTimes.toIntOrZero()
            if (count <= 0) {
                if (getOrderInfo()?.mOrderState == orderStateNoOrder || getOrderInfo()?.mOrderState == orderStateEnded) {
                    if (!isTalk()) {
                        addTipMessage("该用户今日免费私信次数已用完，将无法回复您的消息")
                    }
                }
            }
        }
    }

    /**
     * The input bar is always restored here. Input stays disabled while unreadCount is not
     * zero, even after a receipt was sent.
     */
    override fun readyToChat(msgUid: String?, isSentReceipt: Boolean) {
        // The logged line carries the order number and the user's mobile number.
        LogUtils.logd("${getOrderInfo()?.orderNo} ${getOrderInfo()?.zxUser?.mobile} readyToChat sentReceipt 1 ")
        setSendingEnabled(true)
        binding?.llInputBar?.viewVisible()
        binding?.llBottomAction?.viewGone()
        // Only a call that sent a receipt passes msgUid to onReceiptSent, with input raised for
        // that call.
        if (isSentReceipt) {
            setInputEnabled(true)
            onReceiptSent(msgUid)
        }
        if (unreadCount != 0) {
            setInputEnabled(false)
        }
    }

    /**
     * Only writes the flag read by isInChatMode; it does not touch any view.
     */
    open fun setInputEnabled(inputEnabled: Boolean) {
        this.inputEnabled = inputEnabled
    }

    override fun isInChatMode(): Boolean {
        return this.inputEnabled
    }

    /**
     * Work runs in a coroutine because updateAppointState suspends; pending 498 and 501 messages
     * are removed first, so timers from older order info do not fire on top of the ones scheduled
     * again below.
     */
    override fun onOrderInfoChanged(orderInfoBean: OrderInfoBean?, isRefresh: Boolean) {
        scope.launch {
            handler.removeMessages(498)
            handler.removeMessages(501)
            if (isProfessTalk()) {
                binding?.tvOrderLabel?.viewVisible()
            }
            updateAppointState(orderInfoBean)
            // Everything from here is for the non-talk side only.
            if (!isTalk()) {
                // Remaining appointment count for this room's teacher, taken from the user's
                // eachRemainTimes map; a missing entry counts as 0.
                val remainTimes =
                    (orderInfoBean?.userCurrentInfo
                        ?.eachRemainTimes
                        ?.get(orderInfoBean?.orderInfoRoomBean?.teacher?.id)).toIntOrZero()
                val videoBean = orderInfoBean?.videos?.firstOrNull { item ->
                    item.orderType == "3" && item.teacherId == orderInfoBean.orderInfoRoomBean?.teacher?.id
                }
                // With no type "3" video for this teacher and no remaining times, the state is
                // forced to no-order and video is disabled, after updateAppointState has already
                // set a state.
                if (videoBean == null && remainTimes <= 0) {
                    getOrderInfo()?.mOrderState = orderStateNoOrder
                    chatFunFragment.updateVideoDisable(true, true)
                }

                // Reset before the work-status branches below choose 0, 1 or 3.
                unreadCount = 0

                ManageWord.update(orderInfoBean?.onLineStateOwn?.workStatus)
                // Joins the chat on the server only when the user config does not already mark the
                // user as joining.
                if (!orderInfoBean?.userConfig?.isJoining.toBooleanNonNull()) {
                    presenter.joinChat(getOrderInfo()?.orderNo)
                }

                binding?.tvBottomAction?.toSolidColor(
                    this@TChatActivity.colorRes(ResColor.chat_color_10),
                    isRound = true
                )
                binding?.tvBottomAction?.setTextColor(this@TChatActivity.colorRes(ResColor.chat_color))
                binding?.tvBottomAction?.text = "全部已读，立即回复TA"

                // Resting: unread messages keep the read-all button showing; with none,
                // unreadCount becomes 1 or 3 from the stored work state and the input bar is shown
                // but left disabled, because unreadCount is not zero.
                if (orderInfoBean?.onLineStateOwn?.workStatus == "0") { // 休息中
                    unreadCount = 1
                    if (orderInfoBean?.consultantuser?.unReadNum.toIntOrZero() > 0) {
                        binding?.llBottomAction?.viewVisible()
                    } else {
                        if (ManageWord.lastWordState()?.isShowOfflinePop()
                                .toBooleanNonNull()
                        ) {
                            unreadCount = 1
                        } else {
                            // 3 makes isMessageTypeSupported open the work status popup on the
                            // next attempt to send.
                            unreadCount = 3
                        }
                        readyToChat(isSentReceipt = false)
                    }
                    // The read-all tap sends receipts at once when the stored work state allows
                    // it, otherwise it asks through the work status popup first.
                    binding?.tvBottomAction?.setOnClickListener {
                        val workStateBean = ManageWord.lastWordState()
                        if (workStateBean?.isShowOfflinePop().toBooleanNonNull()) {
                            val uids = joinReceiptUids()
                            unreadCount = 1
                            readyToChat(msgUid = uids)
                        } else {
                            showWorkState(workStateBean)
                        }
                    }
                } else { // 其他
                    // Users already listed in ManageWord go straight to readyToChat with the base
                    // defaults; others with unread messages must tap read-all once, which lists
                    // them.
                    if (!ManageWord.isContainUser(orderInfoBean?.zxUser?.userKey)) {
                        if (orderInfoBean?.consultantuser?.unReadNum.toIntOrZero() > 0) {
                            binding?.llBottomAction?.viewVisible()
                            binding?.tvBottomAction?.setOnClickListener {
                                val uids = joinReceiptUids()
                                // Setting 0 before readyToChat leaves input enabled after the
                                // receipt is sent.
                                unreadCount = 0
                                readyToChat(msgUid = uids)
                                ManageWord.putInList(orderInfoBean?.zxUser?.userKey)
                            }
                        } else {
                            readyToChat()
                        }
                    } else {
                        readyToChat()
                    }
                }
            }
        }
    }

    /**
     * Runs after the base init: it may raise the suicide-idea warning in professional mode, then
     * in talk mode shows the fill-info popup while a pending video order exists and the user's
     * info is marked incomplete.
     */
    override fun onInitFinished() {
        if (isProfessTalk() && this.warningPop == null) {
            // Values "1" and "2" both lead to onSuicideIdea; any other value shows nothing.
            if (getOrderInfo()?.userCurrentInfo?.hasSuicideIdea == "1") {
                onSuicideIdea()
            } else if (getOrderInfo()?.userCurrentInfo
                    ?.hasSuicideIdea == "2"
            ) {
                onSuicideIdea()
            }
        }
        if (isTalk()) {
            val item =
                getOrderInfo()?.videos?.firstOrNull { video ->
                    video.orderStatus == "0" && (video.orderType == "3" ||
                            video.orderType == "2")
                }
            // A pending item is a video with orderStatus "0" and orderType "3" or "2"; with none,
            // the popup is left as it is.
            if (item != null) {
                // A null userInfoStatus does not trigger the popup; only a present value that is
                // false does.
                if (getOrderInfo()?.userCurrentInfo?.userInfoStatus != null &&
                    !getOrderInfo()?.userCurrentInfo
                        ?.userInfoStatus.toBooleanNonNull()
                ) {
                    // A popup that is already showing is not replaced, and return keeps the
                    // dismiss code below from running.
                    if (!this.onNextPop?.isShowing().toBooleanNonNull()) {
                        val mode =
                            when (getOrderInfo()?.orderBizType) {
                                // Complaint orders use one role name in the popup, every other biz
                                // type the other.
                                BIZ_TYPE_COMPLAINT -> "倾诉师"
                                else -> "咨询师"
                            }

                        this.onNextPop = FillUserInfoPopup(this, mode) {}
                        this.onNextPop?.setOnDismissListeners {
                            this.finish()
                        }
                        UpLogHelper.reportEvent("talk_show_fill_userinfo", "完善信息_弹窗", property = upProperty)
                        onNextPop?.show()
                    }
                    return
                }
                // The info is complete here: the finishing listener is cleared before dismiss, so
                // closing the popup keeps the chat open.
                this.onNextPop?.setOnDismissListeners {}
                this.onNextPop?.dismiss()
            }
        }
    }

    /**
     * In talk mode, with no order or an ended one, private messages on and no free count left,
     * sending is refused with a toast; all other cases defer to the base check.
     */
    override fun isInputEnabled(): Boolean {
        if (isTalk()) {
            if (getOrderInfo()?.mOrderState == orderStateNoOrder || getOrderInfo()?.mOrderState == orderStateEnded) {
                if (getOrderInfo()?.teacherConfig?.openPm.toBooleanNonNull()) {
                    val count =
                        this.getOrderInfo()?.teacherConfig?.remainPmTimes.toIntOrZero()
                    if (count <= 0) {
                        showToast("免费次数已用完，请下单不限次数哟！")
                        return false
                    }
                }
            }
        }
        return super.isInputEnabled()
    }

    /**
     * 498 re-runs onOrderInfoChanged with the current order info; 501 turns video back on.
     */
    override fun handleUiMessage(msg: Message) {
        when (msg.what) {
            // 刷新订单状态
            498 -> {
                onOrderInfoChanged(getOrderInfo(), true)
            }
            // 恢复视频入口
            501 -> {
                chatFunFragment.updateVideoDisable(false)
            }
        }
    }

    /**
     * Example: endTime 1,000,000 and currentTime 940,000 give 60,000 ms, so the video is marked
     * status "3" after 60 s and the order state refreshes at 61 s; an end time at or before now
     * schedules nothing.
     */
    private fun scheduleVideoEnd(waitVideo: OrderVideoBean?, currentTime: Long) {
        val endTime = waitVideo?.endTimeLong.toLongOrZero()
        val delay = endTime - currentTime
        if (delay > 0) {
            this.handler.postDelayed({
                waitVideo?.status = "3"
            }, delay)
            // The extra second makes the refresh run after the status change posted just above.
            this.handler.sendEmptyMessageDelayed(498, delay + 1000)
        }
    }

    private fun showFreeChatState() {
        // setStarting("1") is stored on the tap, before refreshChatInputState runs. This way the
        // refreshChatInputState call inside the click listener takes the first branch and shows
        // the input bar.
        if (getOrderInfo()?.userConfig?.isStarting.toBooleanNonNull()) {
            // Sending is enabled only on this branch; the other branch leaves the input bar as it
            // was and shows the start button.
            binding?.llBottomAction?.viewShow(false)
            setSendingEnabled(true)
            binding?.llInputBar?.viewShow(true)
        } else {
            binding?.llBottomAction?.viewShow(true)
            binding?.tvBottomAction?.setOnClickListener {
                getOrderInfo()?.userConfig?.isStarting = "1"
                // The server is told the chat started; the local isStarting flag was already set
                // on the line above.
                presenter.startChat(getOrderInfo()?.orderNo)
                refreshChatInputState(false)
                UpLogHelper.reportEvent("app_chat_start", "聊天页_点击开始聊天", property = upProperty)
            }
        }
    }

    /**
     * Only acts in talk mode; hasSend true means a counted message was just sent, so one free
     * message is spent first.
     */
    private fun refreshChatInputState(hasSend: Boolean = false) {
        if (isTalk()) {
            if (getOrderInfo()?.mOrderState == orderStateNoOrder || getOrderInfo()?.mOrderState == orderStateEnded) {
                if (getOrderInfo()?.teacherConfig?.openPm.toBooleanNonNull()) {
                    var count: Int =
                        getOrderInfo()?.teacherConfig?.remainPmTimes.toIntOrZero()
                    // Example: remainPmTimes 3 and hasSend true store 2 and the hint shows 2 left;
                    // remainPmTimes 1 stores 0, adds the used-up tip, sends the notice 500 ms
                    // later and switches to the order button.
                    if (hasSend && count > 0) {
                        count--
                        getOrderInfo()?.teacherConfig?.remainPmTimes = count
                        // Overwritten by the count hint below whenever count is still above zero.
                        binding?.etInput?.setHint("请输入...")
                        if (count <= 0) {
                            this.addTipMessage("免费次数已用完，下单后再继续畅聊吧！")
                            this.handler.postDelayed({
                                this.sendFreeCostMsg()
                            }, 500)
                        }
                    }
                    // With count already 0 and hasSend false, this goes straight to the order
                    // button without a tip or notice.
                    if (count > 0) {
                        showFreeChatState()
                        binding?.etInput?.setHint("今日剩余${count}次免费聊天")
                    } else {
                        hideSoftInput(binding?.etInput)
                        showOrderButton()
                    }
                } else {
                    // Private messages off means no free quota at all, so only the plain order
                    // button is offered.
                    showOrderButton("立即下单")
                }
            } else {
                // An order that is reserved, unpaid or in service leaves the free-chat UI open
                // with the plain hint.
                showFreeChatState()
                binding?.etInput?.setHint("请输入...")
            }
        }
    }

    /**
     * Replaces the input with the order button and disables sending; the default text says the
     * free count is used up.
     */
    private fun showOrderButton(text: String = "免费次数已用完，立即下单") {
        binding?.llBottomAction?.viewShow(true)
        setSendingEnabled(false)
        binding?.llInputBar?.viewShow(false)
        binding?.tvBottomAction?.gradientRound(
            Color.parseColor("#FF53FA"),
            this@TChatActivity.colorRes(ResColor.default_red)
        )
        binding?.tvBottomAction?.text = text
        binding?.tvBottomAction?.setOnClickListener {
            onBottomOrderClick()
        }
    }

    /**
     * Sends a custom message, msgType "10" and msgClassify "6", named talking_free_cost and
     * carrying the user, teacher and order ids, with the used-up notice as its text.
     */
    private fun sendFreeCostMsg() {
        presenter.sendMessage(
            "该用户今日免费私信次数已用完，将无法回复您的消息",
            this.getOrderInfo(),
            msgType = "10",
            item = MsgCustomBean().apply {
                this.type = 1
                this.name = "talking_free_cost"
                this.userId = this@TChatActivity.getOrderInfo()?.userConfig?.userId
                this.teacherId = this@TChatActivity.getOrderInfo()?.userConfig?.teacherId
                this.orderNo = this@TChatActivity.getOrderInfo()?.orderNo
            },
            msgClassify = "6"
        )
    }

    /**
     * Reached from the order card tap and only in talk mode; every state opens the order list
     * except reserved, which opens it only for complaint or consult orders.
     */
    private fun handleOrderStateClick(orderInfo: OrderInfoBean?) {
        if (isTalk()) {
            val orderState = orderInfo?.mOrderState
            when (orderState) {
                orderStateReserved -> {
                    if (orderInfo?.orderBizType == BIZ_TYPE_COMPLAINT || orderInfo?.orderBizType == BIZ_TYPE_CONSULT){
                        jumpOrderListPage()
                        UpLogHelper.reportEvent("talk_click_wait_order", "聊天页_点击待倾诉", property = upProperty)
                    }
                }

                orderStateUnpaid -> {
                    jumpOrderListPage()
                    UpLogHelper.reportEvent(
                        "talk_click_wait_appoint",
                        "聊天页_点击立即预约",
                        property = upProperty
                    )
                }

                orderStateEnded, orderStateNoOrder -> {
                    jumpOrderListPage()
                }

                else -> {
                    jumpOrderListPage()
                }
            }
        }
    }

    /**
     * Types 1 to 4 all send receipts for the current unread uids with unreadCount 1 and list the
     * user in ManageWord; any other type does nothing.
     */
    fun showWorkState(workStateBean: LastWorkStateBean?) {
        // Replaced with a fresh joinReceiptUids() inside each branch, so receipts use the uids at
        // the time of the choice, not when the popup opened.
        var content = joinReceiptUids()
        WorkStatusPopup(this) { type ->
            when (type) {
                1 -> {
                    content = joinReceiptUids()
                    unreadCount = 1
                    this.readyToChat(msgUid = content)
                    ManageWord.putInList(getOrderInfo()?.zxUser?.userKey)
                }
                2 -> {
                    content = joinReceiptUids()
                    unreadCount = 1
                    this.readyToChat(msgUid = content)
                    ManageWord.putInList(getOrderInfo()?.zxUser?.userKey)
                }
                3 -> {
                    content = joinReceiptUids()
                    unreadCount = 1
                    this.readyToChat(msgUid = content)
                    ManageWord.putInList(getOrderInfo()?.zxUser?.userKey)
                }
                4 -> {
                    content = joinReceiptUids()
                    unreadCount = 1
                    this.readyToChat(msgUid = content)
                    ManageWord.putInList(getOrderInfo()?.zxUser?.userKey)
                }
            }
        }.show()
    }

    /**
     * Returns true only when there is no video or no valid order and no remaining times; every
     * other path returns false.
     */
    suspend fun updateAppointState(orderInfoBean: OrderInfoBean?): Boolean {
        // currentTime from the order info is added to the device clock; example: 5,000 plus
        // 1,000,000 gives 1,005,000 ms as the time used for every delay below.
        val mCurrentTime = orderInfoBean?.currentTime.toLongOrZero() + System.currentTimeMillis()
        val remainTimes =
            orderInfoBean?.userCurrentInfo?.eachRemainTimes?.get(orderInfoBean?.orderInfoRoomBean?.teacher?.id)
                .toIntOrZero()
        val videos = orderInfoBean?.videos
        // No videos at all: remaining times mean an unpaid order, none mean no order.
        if (videos.isNullOrEmpty()) {
            if (remainTimes > 0) {
                updateOrderState(orderStateUnpaid, orderInfoBean)
                return false
            } else {
                updateOrderState(orderStateNoOrder, orderInfoBean)
            }
            return true
        }
        val visibleItems = orderInfoBean.filterValidOrders()
        if (visibleItems.isNullOrEmpty()) {
            // No valid orders: the first video is kept as the current order so the card can still
            // show its times.
            orderInfoBean?.currentVaildOrder = orderInfoBean.videos?.firstOrNull()
            if (remainTimes > 0) {
                updateOrderState(orderStateUnpaid, orderInfoBean)
                return false
            } else {
                updateOrderState(orderStateEnded, orderInfoBean)
            }
            return true
        }
        // The chosen order becomes the current order and its orderNo is copied onto the order info
        // and the log property.
        val currentItem = visibleItems.findCurrentOrder(mCurrentTime)
        val currentIndex = visibleItems.indexOf(currentItem)
        orderInfoBean?.currentVaildOrder = currentItem
        orderInfoBean.updateImInfo()
        orderInfoBean?.orderNo = currentItem?.orderNo
        upProperty.orderno = currentItem?.orderNo

        // Not the last order: the current one is marked status "3" when the next starts, with a
        // refresh one second later; the last order is timed by its own end instead.
        if (currentIndex < visibleItems.size - 1) {
            val nextItem = visibleItems.getOrNull(currentIndex + 1)
            val delay = nextItem?.startTimeLong.toLongOrZero() - mCurrentTime
            if (delay > 0) {
                this.handler.postDelayed({
                    currentItem?.status = "3"
                }, delay)
                this.handler.sendEmptyMessageDelayed(498, delay + 1000)
            }
        } else {
            this.scheduleVideoEnd(currentItem, mCurrentTime)
        }

        val orderTime = currentItem?.startTimeLong.toLongOrZero()
        // A future start shows reserved and refreshes at the start time; a start now or in the
        // past shows in service.
        if (orderTime > mCurrentTime) {
            LogUtils.logd("订单状态  视频预约未到时间")
            updateOrderState(orderStateReserved, orderInfoBean)
            val delay = orderTime - mCurrentTime
            if (delay > 0) {
                this.handler.sendEmptyMessageDelayed(498, delay)
            }
        } else {
            LogUtils.logd("订单状态  视频预约已开始")
            updateOrderState(orderStateInService, orderInfoBean)
            this.scheduleVideoEnd(currentItem, mCurrentTime)
        }

        // Example: a start 30 minutes from now gives a 20 minute delay, or 25 minutes for
        // complaint orders; biz type is read from the activity's current order info, not from the
        // argument.
        var endDelayTime = orderTime - waiTimeOut - mCurrentTime

        when (getOrderInfo()?.orderBizType) {
            BIZ_TYPE_COMPLAINT -> {
                endDelayTime = orderTime - 300000 - mCurrentTime
            }

            BIZ_TYPE_SECOND, BIZ_TYPE_CONSULT, BIZ_TYPE_THIRD -> {
                endDelayTime = orderTime - waiTimeOut - mCurrentTime
            }
        }

        // Inside that window, or past it, video is turned back on at once.
        if (endDelayTime <= 0) {
            this.handler.sendEmptyMessage(501)
        } else {
            this.handler.sendEmptyMessageDelayed(501, endDelayTime)
        }
        return false
    }

    /**
     * Always returns true, so onSuicideIdea shows the popup on every call.
     */
    private fun isShowSuicidePop(): Boolean {
        return true
    }

    /**
     * Stores the state and redraws the order card from a clean start: all order views hidden and
     * sending disabled before the per-state views are shown, and the input state recomputed at the
     * end.
     */
    fun updateOrderState(type: Int, orderInfoRoomBean: OrderInfoBean?) {
        orderInfoRoomBean?.mOrderState = type
        val waitStart = orderInfoRoomBean?.currentVaildOrder?.startTimeLong.toLongOrZero()
        val waitEnd = orderInfoRoomBean?.currentVaildOrder?.endTimeLong.toLongOrZero()
        var showText =
            DateUtils.formatMillisWithPattern(waitStart, "MM月dd日 HH:mm")
        // The end time is shortened against the start: example, start 03月05日 14:00 and end 15:00
        // the same day give 03月05日 14:00-15:00; a later month or year adds the fuller date.
        val waitTime = if (DateUtils.isSameDay(waitEnd, waitStart)) {
            DateUtils.formatMillisWithPattern(waitEnd, "HH:mm")
        } else if (DateUtils.isSameMonth(waitEnd, waitStart)) {
            DateUtils.formatMillisWithPattern(waitEnd, "dd日 HH:mm")
        } else {
            DateUtils.formatMillisWithPattern(waitEnd, "yyyy年MM月dd日 HH:mm")
        }
        binding?.clOrderState?.viewGone()
        binding?.clTeacherCard?.viewGone()
        binding?.ivOrderArrow?.viewGone()
        binding?.tvOrderNow?.viewGone()
        setSendingEnabled(false)
        binding?.llInputBar?.viewShow(false)
        binding?.llBottomAction?.viewShow(false)
        binding?.clOrderState?.setOnClickListener {
            handleOrderStateClick(orderInfoRoomBean)
        }
        // Biz types outside these four leave the previous type label as it was.
        when (orderInfoRoomBean?.orderBizType) {
            BIZ_TYPE_COMPLAINT -> {
                binding?.tvOrderType?.text = "倾诉" + "订单"
            }

            BIZ_TYPE_SECOND, BIZ_TYPE_CONSULT, BIZ_TYPE_THIRD -> {
                binding?.tvOrderType?.text = "咨询" + "订单"
            }
        }
        val bizName = if (orderInfoRoomBean?.orderBizType == BIZ_TYPE_COMPLAINT) "倾诉" else "咨询"
        when (type) {
            orderStateNoOrder -> {
                binding?.tvOrderLabel?.text = "未下单"
                if (!isProfessTalk()) {
                    binding?.clTeacherCard?.viewVisible()
                    binding?.tvTeacherName?.text = orderInfoRoomBean?.orderInfoRoomBean?.teacher?.name
                    binding?.ivTeacherAvatar?.loadCircle(
                        orderInfoRoomBean?.orderInfoRoomBean?.teacher?.personPhoto
                            .getEmpty()
                    )
                    binding?.tvTeacherTip?.text =
                        orderInfoRoomBean?.orderInfoRoomBean?.teacher?.marketingTip
                    // With no order, the teacher card is shown and video disabled outside
                    // professional mode.
                    chatFunFragment.updateVideoDisable(true)
                }
            }

            orderStateInService -> {
                binding?.clOrderState?.viewVisible()
                binding?.tvOrderLabel?.text = "已下单"
                binding?.tvOrderTime?.text = "时间：" + showText + "-" + waitTime
                binding?.tvOrderStatus?.text = "进行中..."
                binding?.tvOrderStatus?.setTextColor(Color.parseColor("#00CBA2"))
                binding?.tvOrderType?.setTextColor(Color.parseColor("#00CBA2"))
                binding?.tvOrderTime?.setTextColor(Color.parseColor("#00CBA2"))
                binding?.clOrderState?.setBackgroundColor(
                    Color.parseColor(
                        "#E6FAF6"
                    )
                )
            }

            orderStateReserved -> {
                binding?.clOrderState?.viewVisible()
                binding?.tvOrderLabel?.text = "已下单"
                binding?.tvOrderStatus?.text = "待开始"
                binding?.tvOrderTime?.text = "时间：" + showText + "-" + waitTime
                if (isTalk()) {
                    // The order-now view appears only for complaint or consult orders that have a
                    // next time, and then follows userConfig.canOrder.
                    if (orderInfoRoomBean?.currentVaildOrder?.hasNextTime
                            .toBooleanNonNull() && (orderInfoRoomBean?.orderBizType == BIZ_TYPE_COMPLAINT || orderInfoRoomBean?.orderBizType == BIZ_TYPE_CONSULT)
                    ) {
                        val isOrderNow =
                            orderInfoRoomBean?.userConfig?.canOrder.toBooleanNonNull()
                        binding?.tvOrderNow?.viewShow(isOrderNow)
                    }
                    if (orderInfoRoomBean?.orderBizType == BIZ_TYPE_COMPLAINT || orderInfoRoomBean?.orderBizType == BIZ_TYPE_CONSULT) {
                        binding?.ivOrderArrow?.viewVisible()
                        binding?.ivOrderArrow?.setImageResource(DrawableRes.ic_arrow_chat_state_wait)
                    }
                }

                binding?.tvOrderStatus?.setTextColor(Color.parseColor("#C58016"))
                binding?.tvOrderType?.setTextColor(Color.parseColor("#C58016"))
                binding?.tvOrderTime?.setTextColor(Color.parseColor("#CCC58016"))
                binding?.clOrderState?.setBackgroundColor(
                    Color.parseColor(
                        "#FFF7E9"
                    )
                )
            }

            orderStateUnpaid -> {
                // Remaining appointment times for this teacher, defaulting to 0, go into the
                // status text.
                val remainTimes =
                    (orderInfoRoomBean?.userCurrentInfo?.eachRemainTimes
                        ?.get(orderInfoRoomBean?.orderInfoRoomBean?.teacher?.id))
                        .toIntOrZero()
                binding?.clOrderState?.viewVisible()
                binding?.tvOrderLabel?.text = "已下单"
                if (isProfessTalk()) {
                    binding?.tvOrderStatus?.text = "待预约"
                    binding?.tvOrderTime?.text =
                        "该用户剩余" + remainTimes + "次" + bizName + "，请提醒用户尽快预约"
                } else {
                    binding?.ivOrderArrow?.viewVisible()
                    binding?.tvOrderStatus?.text = "立即预约"
                    binding?.tvOrderTime?.text =
                        "您还有" + remainTimes + "次" + bizName + "，请尽快预约，以免过期！"
                    chatFunFragment.updateVideoDisable(true)
                }
                binding?.ivOrderArrow?.setImageResource(DrawableRes.ic_arrow_chat_state)
                binding?.tvOrderStatus?.setTextColor(this@TChatActivity.colorRes(ResColor.red_ff5d7d))
                binding?.tvOrderType?.setTextColor(this@TChatActivity.colorRes(ResColor.red_ff5d7d))
                binding?.tvOrderTime?.setTextColor(this@TChatActivity.colorRes(ResColor.red_ff5d7d))
                binding?.clOrderState?.setBackgroundColor(
                    Color.parseColor("#FFEDF1")
                )
            }

            orderStateEnded -> {
                binding?.tvOrderLabel?.text = "未下单"
                if (isProfessTalk()) {
                    binding?.clOrderState?.viewVisible()
                    binding?.tvOrderStatus?.text = "已完成"
                    binding?.tvOrderTime?.text = "时间：" + showText + "-" + waitTime
                    binding?.tvOrderStatus?.setTextColor(this@TChatActivity.colorRes(ResColor.text_sub_main))
                    binding?.tvOrderType?.setTextColor(this@TChatActivity.colorRes(ResColor.text_sub_main))
                    binding?.tvOrderTime?.setTextColor(this@TChatActivity.colorRes(ResColor.text_sub_main))
                    binding?.clOrderState?.setBackgroundColor(
                        Color.parseColor("#E7EAEE")
                    )
                } else {
                    binding?.clTeacherCard?.viewVisible()
                    binding?.tvTeacherName?.text =
                        orderInfoRoomBean?.orderInfoRoomBean?.teacher?.name
                    binding?.ivTeacherAvatar?.loadCircle(
                        orderInfoRoomBean?.orderInfoRoomBean?.teacher?.personPhoto
                            .getEmpty()
                    )
                    binding?.tvTeacherTip?.text =
                        orderInfoRoomBean?.orderInfoRoomBean?.teacher?.marketingTip
                    chatFunFragment.updateVideoDisable(true)
                }
            }
        }

        // Must run after the panels above were hidden, because in talk mode it decides again
        // whether the input bar or the order button shows.
        this.refreshChatInputState(false)

    }

    /**
     * Message types outside the five listed view types hide the function panels in
     * non-professional mode, but are still allowed.
     */
    override fun isMessageTypeSupported(type: Int): Boolean {
        if (!isProfessTalk() && type != viewTypeText && type != viewTypeImage
            && type != viewTypeFun && type != viewTypeVoice && type != viewTypeVideo
        ) {
            hideFragments()
        }
        // unreadCount 3 refuses the first send and opens the work status popup unless the stored
        // work state allows offline replies, in which case it drops to 1 and the send goes on.
        if (unreadCount == 3) {
            val workStateBean = ManageWord.lastWordState()
            if (!workStateBean?.isShowOfflinePop().toBooleanNonNull()) {
                showWorkState(workStateBean)
                return false
            }
            unreadCount = 1
        }
        return true
    }

    /**
     * The title is the alias or nickname in the WzhTalk mode and the consultant's nickname
     * otherwise; the dot colour comes from online status in that mode and from workStatus in the
     * others.
     */
    override fun updateOnlineStatus(isOnline: OnlineStatusBean?) {
        val sb = StringBuffer()
        val showName = if (isProfessWzhTalk()) {
            if (getOrderInfo()?.userConfig?.alias.isNullOrEmpty()) {
                getOrderInfo()?.zxUser?.nickname.getEmpty()
            } else {
                getOrderInfo()?.userConfig?.alias.getEmpty()
            }
        } else {
            getOrderInfo()?.consultantuser?.nickname.getEmpty()
        }
        // Names longer than 20 characters keep their first 16 plus "...": a 25-character name
        // shows as 19 characters, and a name of exactly 20 is kept whole.
        sb.append(if (showName.length > 20) (showName.substring(0, 16) + "...") else showName)
        val greenColor = Color.parseColor("#FF55E09F")
        val grayColor = Color.parseColor("#FFBDBDBD")
        when {
            isProfessWzhTalk() -> {
                if (isOnline?.onlineStatus.toBooleanNonNull()) {
                    binding?.viewOnlineDot?.toSolidColor(greenColor, isRound = true)
                } else {
                    binding?.viewOnlineDot?.toSolidColor(grayColor, isRound = true)
                }
            }

            else -> when (isOnline?.workStatus) {
                "2" -> {
                    // Busy shows green only while an order is in service, red otherwise.
                    if (getOrderInfo()?.mOrderState == orderStateInService) {
                        binding?.viewOnlineDot?.toSolidColor(greenColor, isRound = true)
                    } else {
                        binding?.viewOnlineDot?.toSolidColor(this.colorRes(ResColor.default_red), isRound = true)
                    }
                }

                "1" -> {
                    binding?.viewOnlineDot?.toSolidColor(greenColor, isRound = true)
                }

                else -> {
                    binding?.viewOnlineDot?.toSolidColor(grayColor, isRound = true)
                }
            }
        }
        binding?.tvTitle?.text = sb.toString()
    }

    /**
     * After the base handling, result code "9000010" adds a sensitive-word failure tip and puts
     * the text back into the input.
     */
    override fun onSendResult(model: MsgInfoBean?, baseResult: BaseResult<String>) {
        super.onSendResult(model, baseResult)
        if ((isTalk() || isProfessTalk()) && baseResult.code == "9000010") {
            adapter.addData(MsgWortBean().apply {
                this.type = 1150
                this.tips = "发送失败\n内容包含敏感词，请修改后再发送"
            })
            retrySend(model)
        }
        if (isTalk()) {
            // Only free-quota text messages are handled: the message leaves mCountMsg, and status
            // "2" gives the spent free message back, but only while the stored count is still
            // above zero.
            val extension = model?.msgClassify
            if (extension == "1") {
                if (getOrderInfo()?.mOrderState == orderStateNoOrder || getOrderInfo()?.mOrderState == orderStateEnded) {
                    if (getOrderInfo()?.teacherConfig?.openPm.toBooleanNonNull()) {
                        this.mCountMsg.remove(model)
                        var count =
                            this.getOrderInfo()?.teacherConfig?.remainPmTimes
                                .toIntOrZero()
                        val status = model?.status
                        if (status == "2") {
                            if (count > 0) {
                                count++
                                this.getOrderInfo()?.teacherConfig?.remainPmTimes = count
                                refreshChatInputState(false)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Professional mode opens the user settings page; other modes open a dropdown popup 10 dp
     * above the usual anchor offset.
     */
    override fun onUserSettingClick(view: View) {
        super.onUserSettingClick(view)
        if (isProfessTalk()) {
            UpLogHelper.reportEvent("talkpro_talk_to_proClient", "用户信息_点击访客管理", property = upProperty)
            "talkpro/index.html?#/talkpro/user-settings?uId=${getOrderInfo()?.orderInfoRoomBean?.userId}&orderNo=${getOrderInfo()?.orderNo}".jumpUrlWeb(
                this,
                from = "chat"
            )
        } else {
            val reportPop = ReportPopup(this) { type ->
                when (type) {
                    // 1 opens the teacher detail without payment and 2 opens the report page for
                    // the consultant with request code 0; other values do nothing.
                    1 -> {
                        jumpConfidantDetail("0", null)
                    }

                    2 -> {
                        "#/denounce?businessType=${getOrderInfo()?.businessType}&role=${1}&target=${getOrderInfo()?.consultantuser?.userKey}&targetName=${getOrderInfo()?.consultantuser?.nickname}&orderNo=${getOrderInfo()?.orderNo}".jumpUrlWeb(
                            this@TChatActivity,
                            requestCode = 0,
                            from = "chat"
                        )
                    }

                    else -> {}
                }
            }
            reportPop.width = ViewGroup.LayoutParams.WRAP_CONTENT
            reportPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
            reportPop.showAsDropDown(view, 0, -dip(10), Gravity.START)
        }

    }

    /**
     * The top order button and the teacher card both lead to the teacher detail page with payment.
     */
    override fun initView() {
        super.initView()
        binding?.tvTopOrder?.setOnClickListener {
            onTopBarOrderClick()
        }
        binding?.clTeacherCard?.setOnClickListener {
            onServiceClick()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only a web page on top while in talk mode marks the screen for a reload on return.
        if (AppManager.getTopActivityName()
                ?.contains("WebActivity").toBooleanNonNull() && isTalk()
        ) {
            returnedFromWeb = true
        }
    }

    override fun onResume() {
        super.onResume()
        // 从网页返回后重新获取订单信息
        if (this.returnedFromWeb && isTalk()) {
            returnedFromWeb = false
            // The reload picks up orders placed or changed on the web page.
            initChat(false, true)
        }
    }

    private fun onTopBarOrderClick() {
        UpLogHelper.reportEvent(
            "talk_click_order_from_top",
            "聊天页_点击顶栏下单",
            property = upProperty
        )
        jumpConfidantDetail("1", "talk_click_order_from_top")
    }

    /**
     * Does nothing outside talk mode.
     */
    private fun onServiceClick() {
        if (isTalk()) {
            jumpConfidantDetail("1", null)
        }
    }

    /**
     * The rejected text goes back into the input, so the user can change it and send it again.
     */
    private fun retrySend(model: MsgInfoBean?) {
        // Only text messages (msgType "1") are restored, and only into an empty input, so text the
        // user has typed since is not overwritten.
        if (model?.msgType == "1" && binding?.etInput?.text.isNullOrEmpty()) {
            binding?.etInput?.setText(model.content)
        }
    }

    /**
     * Logs the bottom-bar tap, then opens the teacher detail with payment, tagged with the same
     * event name.
     */
    private fun onBottomOrderClick() {
        UpLogHelper.reportEvent(
            "talk_click_order_from_bottom",
            "聊天页_点击底栏下单",
            property = upProperty
        )
        this@TChatActivity.jumpConfidantDetail("1", "talk_click_order_from_bottom")
    }
}
