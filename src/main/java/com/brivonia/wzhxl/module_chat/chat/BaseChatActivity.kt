package com.brivonia.wzhxl.module_chat.chat

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgNofityBean
import com.brivonia.wzhxl.module_chat.chat.talk.TChatActivity
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.EarModePopup
import com.brivonia.wzhxl.module_chat.dialog.MsgImgPop
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.brivonia.wzhxl.module_chat.util.createMsgNotifyBean
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.TitltDialog
import d4.c_2
import d4.g_2
import github.leavesczy.matisse.MatisseContract
import h3.LayoutRes
import h3.ResColor
import kotlinx.coroutines.MainScope
import java.util.Observer
import java.util.concurrent.TimeUnit

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {

    companion object {
        // Set from outside; consumed once when the matching record message arrives
        private var isRecordNotify = false

        /**
         * The flag is static, so it is shared by every instance and can be set before the activity
         * exists.
         */
        fun setRecordNotify(value: Boolean) {
            isRecordNotify = value
        }
    }

    private var canLoadMore = true
    private val isChatPage = true
    private var isAutoScroll = true
    private var backgroundColor = ResColor.transparent
    private var isKeyboardShow = false
    private var tipDialog: TitltDialog? = null
    private var isShowInput = true
    private val panelTypeKeyboard = 1
    private val panelTypeVoice = 2
    private val panelTypeEmoji = 3
    private val panelTypeFun = 4
    private val panelTypeWord = 5
    private val panelTypeNone = 6
    private var TAG = "BaseChatActivity"
    private val chatLayoutId = LayoutRes.activity_chat_talk
    private val scrollDelay = 500
    private var binding: ActivityChatTalkBinding? = null
    private var isFirstLoad = true
    private var isFirstResume = true
    private var currentMsg: MsgInfoBean? = null

    private var imgPop: MsgImgPop? = null

    // Order states checked before starting a call
    private var orderStateInService = 0
    private val orderStateReserved = 1
    private val orderStateEnded = 2
    private val orderStateUnpaid = 3
    private val orderStateNoOrder = 4

    private var recordStatus = 0
    private var isRecording = false
    private var serviceChatPopup: ServiceChatPopup? = null
    private var currentMsgUid: String? = null

    private var anchorView: View? = null

    private var mOrderInfo: OrderInfoBean? = null

    private val msgUidAudioTeacher by lazy { ArrayList<String>() }

    private val mFragmentChatFun by lazy { FragmentChatFun() }

    private val mFragmentChatEmoji by lazy { FragmentChatEmoji() }

    private val mFragmentChatWord by lazy { FragmentChatWord() }

    private val upPropertyBean by lazy { HashMap<String, Any>() }

    private var photoBrowserBean = JsCallPhotoBrowserBean()

    val mAdapterChat by lazy { AdapterChat() }

    private var hasMoreMsg = true

    private var unreadCount = 0

    private var isScrollBottom = true

    private var isPaused = false

    private val mLayoutManager by lazy { LinearLayoutManager(this) }

    private val scope by lazy { MainScope() }

    // Polls the connection state every 10 seconds
    private val checkOnline by lazy {
        c_2.g(10000L, 10000L, TimeUnit.MILLISECONDS)
            .e { LogUtils.logd("$TAG checkOnline") }
            .p(5000L)
            .r({ }, { })
    }

    /**
     * Bound to the main looper, so delayed posts such as the hint reset run on the UI thread. It
     * is also handed to the presenter when sending media.
     */
    var handerImg: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
        private set

    private val mediaPickerLauncher by lazy {
        registerForActivityResult(MatisseContract()) { list ->
            LogUtils.logd("registerForActivityResult result=${list?.size}")
            // A null or empty result sends nothing.
            if (!list.isNullOrEmpty()) {
                // Both branches build the same MatisseResultBean list. On API 29 and above it goes
                // through the reactive chain, where errors become a toast instead of propagating.
                if (Build.VERSION.SDK_INT >= 29) {
                    g_2.y(list)
                        .T(m4.a_2.c())
                        .G { resource ->
                            MatisseResultBean().apply {
                                isVideo = resource.isVideo
                                path = resource.path
                            }
                        }
                        .a0()
                        .c(f4.a_2.a())
                        .e({ beans ->
                            presenter.sendMediaMsg(beans, getOrderInfo(), handerImg)
                        }, { e ->
                            e.toastException("\u7ebf\u7a0b\u51fa\u9519")
                        })
                } else {
                    val beans = list.map { resource ->
                        MatisseResultBean().apply {
                            isVideo = resource.isVideo
                            path = resource.path
                        }
                    }
                    presenter.sendMediaMsg(beans, getOrderInfo(), handerImg)
                }
            }
        }
    }

    /** Shows the ear mode popup when muted and toggles the earpiece icon */
    private fun refreshEarMode() {
        // A zero volume triggers the popup on every call, independent of the earpiece icon below.
        if (AudioPlayerNew.getVolume() == 0) {
            EarModePopup(this).showAtLocationBg(null, Gravity.CENTER, alpha = 1.0f)
        }
        // The icon shows only when the "spf_msg_ear" preference is false (it defaults to true) and
        // no headset is connected.
        if (!spf.getBoolean("spf_msg_ear", true) && !AudioPlayerNew.isHeadsetOn.get()) {
            binding?.ivEarMode?.let { viewVisible(it) }
        } else {
            binding?.ivEarMode?.let { viewGone(it) }
        }
    }

    private fun onMsgItemClick(adapter: AdapterChat, position: Int, view: View) {
        // Only MsgInfoBean items open the menu. Other item types in the adapter ignore clicks.
        if (adapter.getItem(position) is MsgInfoBean) {
            showMsgMenu(adapter, position, view)
        }
    }

    /** Restores the input hint after the connection comes back */
    private fun onReconnected() {
        // This only acts while the offline hint is shown. The recovered hint is set now and
        // replaced by the default hint 2000 ms later.
        if (binding?.etChatInput?.hint == "\u5df2\u6389\u7ebf\uff0c\u8bf7\u5207\u6362\u7f51\u7edc\u6216\u91cd\u65b0\u767b\u5f55") {
            handerImg.postDelayed({
                binding?.etChatInput?.hint = "\u8bf7\u8f93\u5165..."
            }, 2000L)
            binding?.etChatInput?.hint = "\u5df2\u81ea\u52a8\u6062\u590d\u8fde\u7ebf"
        }
    }

    /** Shows the offline hint in the input box */
    private fun onDisconnected() {
        // Only the default hint is replaced, so a hint showing another state is left alone.
        if (binding?.etChatInput?.hint == "\u8bf7\u8f93\u5165...") {
            binding?.etChatInput?.hint = "\u5df2\u6389\u7ebf\uff0c\u8bf7\u5207\u6362\u7f51\u7edc\u6216\u91cd\u65b0\u767b\u5f55"
        }
    }

    private fun addRecordNotify(model: MsgInfoBean): Boolean {
        LogUtils.logd("recordSwitch onMoreMsg addRecordNotify $isRecordNotify")
        // The non-empty check guards last() below, which throws on an empty list.
        if (isRecordNotify && model.msgClassify == "4" && model.msgType == "5"
            && isProfessTalk() && mAdapterChat.data.size > 0
        ) {
            // The notify is never appended twice in a row. The method still returns true in that
            // case, and the flag stays set until a notify is actually added.
            if (mAdapterChat.data.last() !is MsgNofityBean) {
                val bean = createMsgNotifyBean(this, getOrderInfo())
                mAdapterChat.addData(bean)
                // The flag is cleared only after a notify is added, so one setRecordNotify(true)
                // yields at most one notify.
                isRecordNotify = false
            }
            return true
        }
        return false
    }

    /** Runs [onSuccess] only when the current order allows starting a call */
    private fun checkCanCall(onSuccess: () -> Unit) {
        when (ARouterUtil.getAppType()) {
            4 -> {
                // A null or unlisted state matches no branch, so the call is silently refused.
                when (getOrderInfo()?.mOrderState) {
                    orderStateNoOrder, orderStateUnpaid -> {
                        val bizType = getOrderInfo()?.orderBizType
                        if (bizType == TChatActivity.getBizTypeTalk()) {
                            showToast("\u9700\u4e0b\u5355\u540e\uff0c\u624d\u80fd\u548c\u503e\u8bc9\u5e08\u901a\u8bdd\u54df")
                        } else if (bizType == TChatActivity.getBizTypeConsult()
                            || bizType == TChatActivity.getBizTypeConsultVoice()
                            || bizType == TChatActivity.getBizTypeConsultVideo()
                        ) {
                            showToast("\u9700\u4e0b\u5355\u540e\uff0c\u624d\u80fd\u548c\u54a8\u8be2\u5e08\u901a\u8bdd\u54df")
                        }
                    }
                    orderStateEnded -> {
                        showToast("\u975e\u9884\u7ea6\u65f6\u95f4\uff0c\u4e0d\u5141\u8bb8\u53d1\u8d77\u901a\u8bdd")
                    }
                    orderStateReserved -> {
                        val startTime = getOrderInfo()?.currentVaildOrder?.startTimeLong.toLongOrZero()
                        // Subtracts both the order's currentTime and the local clock from the
                        // start time. For example, startTime 1,000,000, currentTime 0 and now
                        // 400,000 give remain 600,000. Missing values count as zero.
                        val remain = startTime - (getOrderInfo()?.currentTime.toLongOrZero() + System.currentTimeMillis())
                        val bizType = getOrderInfo()?.orderBizType
                        if (bizType == TChatActivity.getBizTypeTalk()) {
                            // A talk order may call from 300000 ms (5 minutes) before the start
                            // time. A negative remain, meaning the start time has passed, is also
                            // allowed.
                            if (remain > 300000L) {
                                showToast("\u8fd8\u672a\u5230\u9884\u7ea6\u65f6\u95f4\uff0c\u8bf7\u7a0d\u540e\u518d\u53d1\u8d77\u901a\u8bdd\u54e6\uff01")
                                return
                            }
                            onSuccess()
                            return
                        }
                        // Any other bizType in the reserved state does nothing, with no toast and
                        // no callback.
                        if (bizType == TChatActivity.getBizTypeConsult()
                            || bizType == TChatActivity.getBizTypeConsultVoice()
                            || bizType == TChatActivity.getBizTypeConsultVideo()
                        ) {
                            // Consult orders get a 600000 ms (10 minutes) window, so remain
                            // 600,000 passes here but would be refused for a talk order.
                            if (remain > 600000L) {
                                showToast("\u8fd8\u672a\u5230\u9884\u7ea6\u65f6\u95f4\uff0c\u8bf7\u7a0d\u540e\u518d\u53d1\u8d77\u901a\u8bdd\u54e6\uff01")
                                return
                            }
                            onSuccess()
                        }
                    }
                    // The in-service value is 0, distinct from the other states 1 to 4.
                    orderStateInService -> {
                        onSuccess()
                    }
                }
            }
            5 -> {
                // App type 5 refuses only when there is no order. Every other state is allowed.
                if (getOrderInfo()?.mOrderState == orderStateNoOrder) {
                    showToast("\u975e\u9884\u7ea6\u65f6\u95f4\uff0c\u4e0d\u5141\u8bb8\u53d1\u8d77\u901a\u8bdd")
                } else {
                    onSuccess()
                }
            }
            else -> onSuccess()
        }
    }
}
