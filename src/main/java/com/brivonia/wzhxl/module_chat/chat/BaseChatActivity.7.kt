package com.brivonia.wzhxl.module_chat.chat

import android.content.Intent
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.brivonia.wzhxl.module_chat.util.formatMsgPrefix
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getMsgTextContent
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.TitltDialog
import entity.ChatItemEntity
import io.reactivex.disposables.b_2
import java.util.Observer

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatEventListener, Observer {

    private var binding: ActivityChatTalkBinding? = null
    lateinit var handler: Handler
        private set

    private var listPosition = 0
    private var anchorView: View? = null

    private val showTitle: Boolean
    val mtxtStartXReceive: Int
    val mtxtStartXSend: Int
    val voiceStartX: Int
    val mvoiceStartX: Int
    val mImageStartX: Int
    val loadSize: Int
    private val layoutId: Int
    private var logTag: String? = null

    private var inChatMode = false
    // 记录输入区域是否被触摸过
    private var inputAreaTouched = false
    private var pendingText: String? = null
    open var orderInfo: OrderInfoBean? = null
    var unreadCount = 0
        private set
    var firstLoad = false
    var isLoading = false
        private set
    var isSendGreet = false
        private set
    private var isBottomBarVisible = true

    private val disposableLazy: Lazy<b_2>
    val disposable: b_2
        get() = disposableLazy.value

    override fun createPresenter(): PresenterChat {
        return PresenterChat(this)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChatTalkBinding.bind(view)
    }

    override fun isShowTitle(): Boolean {
        return showTitle
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onEvent(item: Any?) {
        super.onEvent(item)
        // An event value of 0 triggers a chat refresh; other values are ignored here.
        if (item == 0) {
            refreshChat()
        }
    }

    override fun onPageClose() {
        super.onPageClose()
        finish()
    }

    open fun isInChatMode(): Boolean {
        return inChatMode
    }

    open fun switchFunFragment(
        showFragment: Fragment,
        listener: (Boolean) -> Unit
    ) {
        setSelectMode(false)
        focusEditText()
        // Panel switching stops here, but only after multi-select has been turned off and the
        // input focused.
        if (!isMessageTypeSupported(loadSize)) {
            return
        }
        binding?.btnEmoji?.isSelected = showFragment == emojiFragment
        binding?.btnWord?.isSelected = showFragment == wordFragment
        val ft = supportFragmentManager.beginTransaction()
        // Three states are handled. A visible fragment is left alone. An added fragment that is
        // not hidden but not visible is hidden and the panel collapsed to height 0. Anything else
        // is added if needed and shown, with the other panels hidden.
        if (showFragment.isVisible) {
            return
        } else if (!showFragment.isHidden && showFragment.isAdded) {
            listener.invoke(false)
            ft.hide(showFragment)
            binding?.layoutFun?.layoutParams?.height = 0
        } else {
            if (!showFragment.isAdded) {
                ft.add(R.id.fra_chat_fun, showFragment)
            }
            // 隐藏其他
            if (emojiFragment != showFragment && (emojiFragment.isAdded || !emojiFragment.isHidden)) {
                ft.hide(emojiFragment)
            }
            if (chatFunFragment != showFragment && (chatFunFragment.isAdded || !chatFunFragment.isHidden)) {
                ft.hide(chatFunFragment)
            }
            if (wordFragment != showFragment && (wordFragment.isAdded || !wordFragment.isHidden)) {
                ft.hide(wordFragment)
            }
            hideSoftInput(binding?.etInput)
            // 显示本层
            binding?.layoutFun?.viewVisible()
            listener.invoke(true)
            ft.show(showFragment)
        }
        // Commits synchronously, so fragment visibility is already updated when this method
        // returns, even after state has been saved.
        ft.commitNowAllowingStateLoss()
    }

    open fun setPendingText(text: String?) {
        pendingText = text
    }
    open fun getPendingText(): String? {
        return pendingText
    }

    /**
     * 加载完成后回调
     */
    open fun onOrderInfoLoaded(data: OrderInfoBean?) {
        // Blank fields in the new data are filled from the previous orderInfo before it is
        // replaced. A differing soure always takes the previous value, and a missing previous
        // value becomes 0.
        if (data?.orderNo.isNullOrEmpty() && data != null) {
            data.orderNo = orderInfo?.orderNo
        }
        if (data?.businessType == null && data != null) {
            data.businessType = orderInfo?.businessType
        }
        if (data?.soure != orderInfo?.soure && data != null) {
            data.soure = orderInfo?.soure.toIntOrZero()
        }

        orderInfo = data
        upProperty.orderno = orderInfo?.orderNo

        UpLogHelper.instance.logEvent("app_chat_visit", "聊天页_访问", upProperty)

        // Online checks and lazy disposable setup run only when isWZH() is false or the order
        // allows chat.
        if (!isWZH() || data?.canChat.toBooleanNonNull()) {
            val onLineStateOwn = data?.onLineStateOwn
            val isRecon = onLineStateOwn?.onlineStatus
            if (!isRecon.toBooleanNonNull()) {
                binding?.layoutOffline?.viewVisible()
                // 在线状态为离线时重建 mqtt 连接
                val mqttProvider: MqttProvider? = ARouterUtil.getInstance().getMqttProvider()
                mqttProvider?.buildClient(
                    "聊天页面初始化检测失连重建",
                    "close_by_ClientOnlineStatus_false"
                )
            }
            // 访问以触发懒加载初始化
            disposable
        }
        adapter.updateOrderInfo(orderInfo)

        // A new loading header is inflated and attached hidden on every load, so the header exists
        // before the refresh below.
        anchorView = View.inflate(this@BaseChatActivity, R.layout.item_loading_more, null)
        adapter.setHeaderView(anchorView)
        anchorView?.viewGone()

        // 数据请求完回调后刷新列表
        adapter.notifyDataSetChanged()
        LogUtils.logd("mAdapterChat   notifyDataSetChanged onUserInfoByOrderNoToIm")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 如果是我们的视频录制请求码
        if (requestCode == 340) {
            if (resultCode == RESULT_OK && data != null) {
                // 视频录制成功，创建MatisseResultBean并发送
                val list = ArrayList<MatisseResultBean>()
                val itemBean = MatisseResultBean()

                // 从Intent中获取视频路径
                if (data.hasExtra("key_video_img")) {
                    val imgPath = data.getStringExtra("key_video_img")
                    if (imgPath != null && imgPath.isNotEmpty()) {
                        itemBean.path = imgPath
                        itemBean.isVideo = false
                    }
                }
                // The video path is checked after the image path, so when both extras are present
                // the video path wins and isVideo ends up true.
                if (data.hasExtra("key_video_path")) {
                    val videoPath = data.getStringExtra("key_video_path")
                    if (videoPath != null && videoPath.isNotEmpty()) {
                        itemBean.path = videoPath
                        itemBean.isVideo = true // 视频文件
                    }
                }

                list.add(itemBean)
                presenter.sendMediaMsgsDefault(list, orderInfo, handler)
            }
        }
    }

    override fun interceptSend(
        s: String?,
        data: OrderInfoBean?,
        oldmodel: MsgInfoBean?,
        type: Int,
        msgType: String,
        item: Any?,
        msgClassify: String
    ): Boolean {
        // Returns false only when sending is deferred into a history-load callback. A non-empty
        // list with display type other than 2 sends directly.
        if (adapter.data.size != 0 && presenter.getDisplayType() != 2) {
            return true
        } else if (msgClassify == "1") {
            if (adapter.data.size != 0) {
                // The newest MsgInfoBean in the list anchors the history load, and the message is
                // sent only from the load's completion callback.
                var lastMsg: MsgInfoBean? = adapter.data.lastOrNull { it is MsgInfoBean } as? MsgInfoBean
                lastMsg?.let {
                    presenter.loadHistory(data, lastMsg, "1") {
                        // 等历史加载完成后再发消息
                        presenter.sendMsgByEntry(oldmodel, s, data, type, item, msgType, msgClassify)
                    }
                }
                return false
            }
            presenter.loadHistory(data) {
                presenter.sendMsgByEntry(
                    oldmodel,
                    s,
                    data,
                    type,
                    item,
                    msgType,
                    msgClassify
                )
            }
            return false
        }
        return true
    }

    override fun onHistoryNotify(message: String?) {
        // A null or empty message shows no dialog.
        if (message.isNullOrEmpty()) {
            return
        }
        val notify = object : TitltDialog.OnConfirmCallback {
            override fun onConfirm() {
                LogUtils.prints(
                    "poBubbleMsg",
                    "历史消息提醒2,source=$message"
                )
                if ("Timeout".contains(message)) {
                    LogUtils.printTimeOut(
                        "历史消息提醒2",
                        message,
                        orderInfo
                    )
                    // 清理会话
                    adapter.clearDisplayData()
                    presenter.sendHistoryAndNotifyNew(null, ::setPendingText)
                }
            }
        }
        var dialog = TitltDialog(
            "温馨提示",
            message,
            "知道了",
            callback = notify
        )
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager)
    }

    // 获取正在播放的音频消息
    fun findPlayingAudioMessage(): ChatItemEntity? {
        // Returns null when no message matches the id currently playing.
        return adapter.data.firstOrNull { it is MsgInfoBean && it.msgUid == AudioPlayerNew.instance.currentMsgId }
    }

    override fun onReceiptSent(msgUid: String?) {
        LogUtils.logd("$logTag ${orderInfo?.zxUser?.mobile} sentReceipt 1 ")
        if (isInChatMode()) {
            // Receipts go out immediately only in chat mode with the bottom bar showing. Outside
            // chat mode, non-empty uids are queued in msgIdSet instead.
            if (isBottomBarVisible) {
                presenter.sendReceiptMsg(orderInfo, msgUid)
            }
        } else {
            if (!msgUid.isNullOrEmpty()){
                msgIdSet.add(msgUid)
            }
        }
    }

    /**
     * Each uid is followed by a comma, so {a, b} gives "a,b," and an empty set gives "".
     */
    fun joinReceiptUids(): String {
        val stringBuffer = StringBuffer()
        for (uid in msgIdSet) {
            stringBuffer.append("$uid,")
        }
        return stringBuffer.toString()
    }

    /**
     * Synchronized so that overlapping arrivals are processed one at a time. The adapter data is
     * copied again for each message rather than once per batch.
     */
    @Synchronized
    override fun onMessageArrived(data: List<MsgInfoBean>?) {
        LogUtils.logd("messageArrived addGreetMsg ${data?.size} ")
        data?.forEach {
            var allMsgData = mutableListOf<ChatItemEntity>()
            if (!adapter?.data.isNullOrEmpty()) {
                allMsgData.addAll(adapter.data!!)
            }
            presenter.processIncomingMsg(it, orderInfo, allMsgData, adapter)
        }
    }

    fun focusEditText() {
        // Runs only when the input is not already focused, and then puts the cursor at the end of
        // the text.
        if (!binding?.etInput?.isFocused.toBooleanNonNull()) {
            binding?.etInput?.requestFocus()
            binding?.etInput?.isFocusableInTouchMode = true
            binding?.etInput?.setSelection(binding?.etInput?.length().toIntOrZero())
        }
    }

    /** 展示引用消息输入框 */
    fun showQuotedMessage(item: MsgInfoBean) {
        binding?.layoutQuote?.viewVisible()
        val msgText = getMsgTextContent(item, true)

        val msgPrefix = formatMsgPrefix(item, orderInfo)

        val quoteText = SpannableStringBuilder()
        quoteText.append("$msgPrefix：")
        quoteText.append(FaceManager.handlerEmojiText(msgText.first, 0.45f))

        binding?.tvQuote?.text = quoteText
        // The quoted message is kept as the view's tag so it can be read back from the quote
        // layout.
        binding?.layoutQuote?.tag = item

        // 关闭多选
        setSelectMode(false)
        focusEditText()
        showSoftInput(binding?.etInput)
    }

    fun stopRecordAndSend() {
        // 结束录音并发送
        AudioRecorder.getInstance().stopRecord()
        sendVoiceMessage()
    }

    fun sendVoiceMessage() {
        UpLogHelper.instance.logEvent("app_chat_sent_voice", "聊天页_点击发送语音", upProperty)
        presenter.sendVoiceMsg(AudioRecorder.getInstance().recordedFile, orderInfo, handler, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Accessing disposable here creates it if it was never used before disposing it.
        disposable.dispose()
        DownHelper.getInstance().unregister(this)
        handler.removeCallbacksAndMessages(null)
        AudioPlayerNew.instance.stateListener = null
    }

    fun getListPosition(): Int {
        return listPosition
    }

    fun setListPosition(position: Int) {
        this.listPosition = position
    }

    protected fun isInputAreaTouched(): Boolean {
        return inputAreaTouched
    }

    protected fun setInputAreaTouched(touched: Boolean) {
        this.inputAreaTouched = touched
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is inspected, and the event is always passed on to super.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 检查触摸事件是否在输入区域内
            if (KeyboardUtil.isContainsEve(binding?.layoutInput, ev)) {
                // 触摸在输入区域，不隐藏输入法
                var containsEve = false
                // Inside the input area, inputAreaTouched is true only for the emoji, function and
                // word buttons, and the keyboard is kept.
                if (KeyboardUtil.isContainsEve(binding?.btnEmoji, ev)
                    || KeyboardUtil.isContainsEve(binding?.btnFun, ev)
                    || KeyboardUtil.isContainsEve(binding?.btnWord, ev)) {
                    containsEve = true
                }
                inputAreaTouched = containsEve
            } else {
                // 触摸在其他区域，隐藏输入法
                inputAreaTouched = false
                // A touch outside the input area hides the keyboard, all panels and the function
                // layout, and collapses its height to 0.
                hideSoftInput(binding?.etInput)
                // 隐藏输入法时自动隐藏FunLayout
                hideFragments()
                if (binding != null && binding?.layoutFun != null) {
                    binding?.layoutFun?.viewGone()
                    if (binding != null && binding?.layoutFun != null) {
                        binding?.layoutFun?.layoutParams?.height = 0
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
