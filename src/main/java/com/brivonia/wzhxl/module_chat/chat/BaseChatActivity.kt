/*
 * Base activity for a chat screen. It binds the chat layout and shows messages in an AdapterChat,
 * laid out bottom-up by a LinearLayoutManager. It routes text, emoji, quoted replies, hold-to-talk
 * voice, picked or recorded media, agreements and call requests to PresenterChat. initView runs
 * initViewAndData, then initListener, then initChat(true, false), which parses the pending order
 * JSON, fetches order info and loads history; onResume and several event codes re-run
 * initChat(false, false) to refresh. Messages enter through onMessageEvent, onMessageArrived,
 * addMessage and onMoreMsg, which insert via the presenter and then either scroll to the bottom or
 * show the new-message counter. Playback state lives in the AudioPlayerNew singleton and recording
 * in AudioRecorder.instance, while handler, handerImg and scope carry delayed and coroutine work
 * on the main thread.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.Manifest
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.audio.AudioRecordListener
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgCustomBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgNofityBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.brivonia.wzhxl.module_chat.chat.model.NotifyMsgBean
import com.brivonia.wzhxl.module_chat.chat.talk.TChatActivity
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.databinding.DialogServiceAgreeBinding
import com.brivonia.wzhxl.module_chat.dialog.BottomDeleteDialog
import com.brivonia.wzhxl.module_chat.dialog.EarModePopup
import com.brivonia.wzhxl.module_chat.dialog.MsgImgPop
import com.brivonia.wzhxl.module_chat.dialog.MsgOperatePopup
import com.brivonia.wzhxl.module_chat.dialog.ReferMsgPop
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.brivonia.wzhxl.module_chat.emoji.EmojiBean
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.brivonia.wzhxl.module_chat.util.createMsgNotifyBean
import com.brivonia.wzhxl.module_chat.util.msgPreviewText
import com.brivonia.wzhxl.module_chat.util.isCurrentChat
import com.brivonia.wzhxl.module_chat.util.notifyMsg
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseResult
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.common.Constants
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.AgreetNameBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPermissionBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.copyFile
import com.melrenia.des.utils.cornerColor
import com.melrenia.des.utils.createAdapterWithPayload
import com.melrenia.des.utils.createPop
import com.melrenia.des.utils.DensityUtil
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getAudioPermission
import com.melrenia.des.utils.getBoolean
import com.melrenia.des.utils.getCarmePermission
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getMsgTextContent
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.getWritePermiss
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.hasAudioPermiss
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.isProfess
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.KeyBoardListener
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.makeDropDownMeasureSpec
import com.melrenia.des.utils.mapHttpString
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.NetUtil
import com.melrenia.des.utils.openDetail
import com.melrenia.des.utils.solidColor
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.spotViewBitmap
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.dialog.PermissionDialog
import com.melrenia.des.widget.dialog.RemoteIMDialog
import com.melrenia.des.widget.dialog.RtcPop
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.dialog.ToastDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import io.reactivex.Flowable
import io.reactivex.Observable as g_2
import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.functions.Consumer
import github.leavesczy.matisse.MatisseContract
import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.string as StringRes
import io.reactivex.disposables.Disposable
import com.brivonia.wzhxl.module_chat.R.color as ResColor
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import java.util.Observable
import java.util.Observer
import kotlin.jvm.internal.Ref
import kotlin.text.contains
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.melrenia.des.utils.BlueHelper
import com.brivonia.wzhxl.module_chat.video.VideoRecordActivity
import github.leavesczy.matisse.Matisse

/**
 * 聊天页面
 *
 * Base for chat screens. Incoming MessageEvent codes are routed to list updates, history reloads
 * or notifications, and the screen receives Observer callbacks.
 */
abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {

    /**
     * Companion state is static, so every chat activity in the process shares these flags; a value
     * set while one screen is open is still seen by the next one.
     */
    companion object {
        // Set from outside; consumed once when the matching record message arrives
        private var isRecordNotify = false

        /**
         * Arms the one-shot flag read by handleRecordNotify, which clears it only after it has
         * actually appended a notify bean.
         */
        fun setRecordNotify(value: Boolean) {
            isRecordNotify = value
        }

        private var isForwardDiffDevice = false

        /**
         * Written only through forwardFlag; onMessageEvent resets it to false for current-chat
         * messages of classify 1, and of classify 4 with msgType 2, 4 or 5.
         */
        private var recordSwitch = false
        @JvmStatic
        fun forwardFlag(isPlop: Boolean) {
            recordSwitch = isPlop
        }

        /** 权限检查后发起通话 */
        fun openChatCall(activity: BaseChatActivity, isPermission: Int, chatFunBean: ChatFunBean, isVideo: Boolean = false) =
            activity.doAfterPermission(isPermission, chatFunBean, isVideo)

        /**
         * Intent extra keys read by the lazy imgTalkCommon, orderNo and phone properties; a lazy
         * value is read once, so a later setIntent in onNewIntent does not change a value already
         * taken.
         */
        const val KEY_PARAMS_1 = "key_params_1"
        const val KEY_PARAMS_2 = "key_params_2"
        const val KEY_PARAMS_3 = "key_params_3"
    }

    private var canLoadMore = true
    private val isChatPage = true
    /**
     * Cleared in onMessageEvent the first time an arriving message's lastMsgUid is unknown to the
     * presenter; nothing in this class sets it back to true.
     */
    private var isAutoScroll = true
    /**
     * Returned by getTitleBarColor; it holds a color resource id from R.color rather than a
     * resolved ARGB value.
     */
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
    /**
     * Returned by getLayoutId; bindView then binds ActivityChatTalkBinding to the inflated view,
     * so the id and the binding class must describe the same layout.
     */
    private val chatLayoutId = LayoutRes.activity_chat_talk
    /**
     * Default delay in milliseconds used by scrollToBottom when the caller passes none.
     */
    private val scrollDelay = 500
    /**
     * Null until bindView runs, and every use below goes through ?., so view work attempted before
     * binding is silently skipped rather than crashing.
     */
    var binding:ActivityChatTalkBinding?=null
        private set
    /**
     * onPause sets it false and the next onResume sees that, sets it true and re-runs
     * initChat(false, false); the initial true keeps the very first resume from refreshing again
     * right after initView.
     */
    internal var isFirstLoad = true
    private var isFirstResume = true
    internal var currentMsg: MsgInfoBean? = null

    /**
     * Media viewer opened from a media bubble; onStop pauses its player and marks viewPlayerPaused
     * selected, and onResume uses that mark to resume it.
     */
    private var imgPop: MsgImgPop? = null

    // Order states checked before starting a call
    protected var orderStateInService = 0
    /**
     * State values compared with OrderInfoBean.mOrderState in checkCanCall; orderStateNoOrder is
     * also checked for app type 5 there.
     */
    protected val orderStateReserved = 1
    protected val orderStateEnded = 2
    protected val orderStateUnpaid = 3
    protected val orderStateNoOrder = 4

    private var recordStatus = 0
    private var isRecording = false
    private var currentMsgUid: String? = null

    /**
     * Loading-more header inflated in onOrderInfoLoaded, installed as the adapter header and
     * hidden; onNewIntent clears its selected state.
     */
    internal var anchorView: View? = null

    /**
     * Current order, replaced wholesale by initChat when resetting and by onOrderInfoLoaded; most
     * code reads it through getOrderInfo, which subclasses may override.
     */
    internal var orderInfo: OrderInfoBean? = null

    /**
     * Reads the backing field directly, so it ignores any subclass override of getOrderInfo.
     */
    protected val mOrderInfo: OrderInfoBean?
        get() = orderInfo

    private val msgUidAudioTeacher by lazy { ArrayList<String>() }

    /**
     * Quick-reply panel, created lazily and added to fra_chat_fun the first time switchFunFragment
     * shows it.
     */
    private val wordFragment by lazy { FragmentChatWord() }

    private val upPropertyBean by lazy { HashMap<String, Any>() }

    /**
     * Reused across media-bubble taps: onItemChildClick refills its msgList and index each time,
     * and saveVoiceToAlbum searches that same list for the downloaded message.
     */
    private var photoBrowserBean = JsCallPhotoBrowserBean()

    /**
     * One Lazy instance backs adapter, mAdapterChat and adapterChat, so all three names refer to
     * the same AdapterChat and the same data list.
     */
    private val adapterLazy=lazy {
        AdapterChat()
            .apply { setEmptyView(R.layout.layout_nodata) }
    }
    val adapter:AdapterChat by  adapterLazy
    val mAdapterChat by adapterLazy

    private var hasMoreMsg = true

    var unreadCount = 0

    private var isScrollBottom = true

    /**
     * Set by playAudio when the played message still has targetReadStatus 0, and cleared by
     * onPause, playNextUnreadVoice and a second tap that stops playback.
     */
    private var isPaused = false

    /**
     * MainScope dispatches launched coroutines on the main thread; list updates for deletion,
     * recall and quotes start here and move heavy steps off it with withContext.
     */
    val scope by lazy { MainScope() }

    // Polls the connection state every 10 seconds
    private val checkOnline by lazy {
        // The first tick fires 10 s after the first access, which in this class happens through
        // disposable in onOrderInfoLoaded or onDestroy; retry(5000L) resubscribes up to 5000 times
        // before CheckOnlineErrorHandler receives an error.
        Flowable.interval(10000L, 10000L, TimeUnit.MILLISECONDS)
            .doOnNext { LogUtils.logd("$TAG checkOnline") }
            .retry(5000L)
            .subscribe(CheckOnlineTick(this), CheckOnlineErrorHandler)
    }

    /**
     * Main-looper handler whose handleMessage only calls super; it is handed to sendMediaMsgs for
     * picked media and used by onReconnected to post the delayed hint change.
     */
    var handerImg: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
        private set

    /**
     * Lazy, but initViewAndData touches it during setup, because registerForActivityResult must be
     * called before the activity reaches STARTED; a first access from a later click would throw.
     */
    private val mediaPickerLauncher by lazy {
        registerForActivityResult(MatisseContract()) { list ->
            LogUtils.logd("registerForActivityResult result=${list?.size}")
            // A null or empty result, as when the picker is closed without a choice, sends
            // nothing.
            if (!list.isNullOrEmpty()) {
                // On API 29 and up the mapping to MatisseResultBean runs on the io scheduler and
                // is collected into one list, then sent from the main thread; below 29 the same
                // mapping runs inline on the caller's thread.
                if (Build.VERSION.SDK_INT >= 29) {
                    g_2.fromIterable(list)
                        .subscribeOn(Schedulers.io())
                        .map { resource ->
                            MatisseResultBean().apply {
                                isVideo = resource.isVideo
                                path = resource.path
                            }
                        }
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ beans ->
                            presenter.sendMediaMsgs(beans, getOrderInfo(), handerImg)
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
                    presenter.sendMediaMsgs(beans, getOrderInfo(), handerImg)
                }
            }
        }
    }

    private var isFlagS = false
    /**
     * Holds the dialog created by onServiceMqttClose, kept so later calls can tell whether it
     * already exists and is showing.
     */
    private var loadingDialog: TitltDialog? = null
    private val recyclerViewMaxY = 0
    private val MAX_SIZE = 40
    private var isFlagged: Boolean = false
    /**
     * Drives the hold-to-talk bar width in onTalkTouch; resetVoiceView sets it back to 0, and
     * getListPosition/setListPosition expose it to other code.
     */
    internal var listPosition = 0
    /**
     * Always 0; it is the type passed to isMessageTypeSupported in onToggleVoiceClicked.
     */
    private val chatType: Int = 0
    private var hasLoaded = false
    private val requestY: Int = 0
    private val defaultHeight: Int = 0
    private var isDisabled = false

    private val emojiFragment: FragmentChatEmoji by lazy {
        FragmentChatEmoji()
    }
    /**
     * Shared through getLayoutManager; initViewAndData sets stackFromEnd so a short conversation
     * fills from the bottom of the list.
     */
    private val layoutManager = lazy { LinearLayoutManager(this) }

    /**
     * Service popup, set by initChat when the studio has a non-empty contactFirst and isWZH()
     * holds, or created on demand by function item 60 and then reused.
     */
    internal var dialog: ServiceChatPopup? = null
    private var logTag: String? = null
    /**
     * Set from outside through setUnreadCount2; onMessageEvent moves it from 1 to 2 once a
     * current-chat message passes shouldLoadLost.
     */
    private var unreadCount2 = 0
    private var stateFlag = false
    private val minVoiceSeconds = 2
    private val maxVoiceSeconds = 60
    val orderStateOne = 0
    val maxCount = 0

    /**
     * Uids whose read receipts were held back while not in chat mode; set semantics drop
     * duplicates, and joinReceiptUids turns the set into one string.
     */
    val msgIdSet: MutableSet<String> by lazy {
        mutableSetOf<String>()
    }

    /**
     * Property bag attached to analytics events; onOrderInfoLoaded sets its orderno, so events
     * reported after the first order load carry the order number.
     */
    val upProperty: UpPropertyBean by lazy {
        UpPropertyBean()
    }

    /**
     * Returned by isInChatMode; nothing in this class sets it, so unless a subclass overrides
     * isInChatMode, onReceiptSent queues uids instead of sending them.
     */
    private var inChatMode = false

    private var firstLoad = false

    /**
     * Runs on the main looper: handleUiMessage first, then the chat's own codes (ChatTalkHandler).
     */
    var handler: Handler = ChatTalkHandler(this, Looper.getMainLooper())
        private set

    private val showTitle: Boolean = false
    val mtxtStartXReceive: Int = 0
    val mtxtStartXSend: Int = 0
    val voiceStartX: Int = 0
    val mvoiceStartX: Int = 0
    val mImageStartX: Int = 0

    // 记录输入区域是否被触摸过
    private var inputAreaTouched = false
    /**
     * Raw order JSON, set from the launch intent in initViewAndData and from onNewIntent, and
     * parsed into orderInfo each time initChat runs with isResetMsg true.
     */
    private var pendingText: String? = null
    var isSendGreet = false
        private set
    /**
     * Changed through setSendingEnabled; when false, msgDel leaves llInputBar as it is and
     * onReceiptSent in chat mode drops the receipt.
     */
    private var isBottomBarVisible = true

    /**
     * Reading this property starts the checkOnline poll as a side effect of the lazy subscription;
     * onOrderInfoLoaded reads it just for that.
     */
    val disposable: Disposable
        get() = checkOnline

    private var cancelOrder: Boolean = false

    /**
     * Caches the first getPresenter() result for callers that use this name.
     */
    val presenterLazy by lazy { getPresenter() }

    val adapterChat: AdapterChat
        get() = adapterLazy.value

    ///聊天背景图
    val imgTalkCommon by lazy { intent?.getStringExtra(KEY_PARAMS_1) }
    //订单编号
    val orderNo by lazy { intent?.getStringExtra(KEY_PARAMS_2) }
    val phone by lazy { intent?.getStringExtra(KEY_PARAMS_3) }
    private var isLoading = false

    protected val backEnabled = true

    private var unreadCount3 = 0

    private val typeText = 0

    private val orderStateTwo = 2

    private val orderStateThree = 3

    private var isStartTimer = false

    private val pageSize=10
    /**
     * switchFunFragment passes it as the type to isMessageTypeSupported, so the bottom panels open
     * only when that check accepts type 5.
     */
    private val loadSize=5
    /**
     * Always false; returned by isFitsSystemWindow.
     */
    private var fitsSystemWindow=false

    private val chatFunDelegate=lazy { FragmentChatFun() }
    val chatFunFragment:FragmentChatFun by chatFunDelegate

    /** Shows the ear mode popup when muted and toggles the earpiece icon */
    private fun updateEarState() {
        // A music volume of zero shows EarModePopup centered at full alpha; playback is not
        // stopped by this.
        if (AudioPlayerNew.getMusicVolume() == 0) {
            EarModePopup(this).showAtLocationBg(null, Gravity.CENTER, alpha = 1.0f)
        }
        // The ear-mode icon appears only when the spf_msg_ear preference is false (default true)
        // and BlueHelper.isHeadsetOn() is false; any other combination hides it.
        if (!spf.getBoolean("spf_msg_ear", true) && !BlueHelper.isHeadsetOn()) {
            binding?.ivEarMode?.let { viewVisible(it) }
        } else {
            binding?.ivEarMode?.let { viewGone(it) }
        }
    }

    /**
     * Only MsgInfoBean rows open the operation popup; other row types in the same list ignore the
     * long press.
     */
    private fun onMsgItemClick(adapter: AdapterChat, position: Int, view: View) {
        if (adapter.getItem(position) is MsgInfoBean) {
            showCopyOrDel(adapter, position, view)
        }
    }

    /** Restores the input hint after the connection comes back */
    private fun onReconnected() {
        // Acts only when the hint is exactly the text onDisconnected sets; it shows a second text
        // at once and posts, 2 s later on handerImg, the same hint text that onDisconnected
        // expects to find.
        if (binding?.etInput?.hint == "\u5df2\u6389\u7ebf\uff0c\u8bf7\u5207\u6362\u7f51\u7edc\u6216\u91cd\u65b0\u767b\u5f55") {
            handerImg.postDelayed({
                binding?.etInput?.hint = "\u8bf7\u8f93\u5165..."
            }, 2000L)
            binding?.etInput?.hint = "\u5df2\u81ea\u52a8\u6062\u590d\u8fde\u7ebf"
        }
    }

    /** Shows the offline hint in the input box */
    private fun onDisconnected() {
        // Replaces the hint only when it equals the text that onReconnected restores, so any other
        // hint a subclass sets survives a disconnect.
        if (binding?.etInput?.hint == "\u8bf7\u8f93\u5165...") {
            binding?.etInput?.hint = "\u5df2\u6389\u7ebf\uff0c\u8bf7\u5207\u6362\u7f51\u7edc\u6216\u91cd\u65b0\u767b\u5f55"
        }
    }

    /**
     * Appends a notify bean after a message with msgClassify 4 and msgType 5 when the one-shot
     * flag is set, isProfessTalk() holds and the list is not empty. It returns true whenever those
     * conditions hold, even if nothing was appended, and callers treat that as a reason to scroll.
     */
    private fun handleRecordNotify(model: MsgInfoBean): Boolean {
        LogUtils.logd("recordSwitch onMoreMsg addRecordNotify $isRecordNotify")
        if (isRecordNotify && model.msgClassify == "4" && model.msgType == "5"
            && isProfessTalk() && mAdapterChat.data.size > 0
        ) {
            // Skipping when the last row is already a MsgNofityBean keeps repeated calls from
            // stacking notices; in that case the flag stays set for a later message.
            if (mAdapterChat.data.last() !is MsgNofityBean) {
                val bean = createMsgNotifyBean(this, getOrderInfo())
                mAdapterChat.addData(bean)
                isRecordNotify = false
            }
            return true
        }
        return false
    }

    /** Runs [onSuccess] only when the current order allows starting a call */
    private fun checkCanCall(onSuccess: () -> Unit) {
        // Branches on app type: type 4 gates by order state and business type, type 5 blocks only
        // when there is no order, and every other type runs onSuccess directly.
        when (ARouterUtil.getAppType()) {
            4 -> {
                when (getOrderInfo()?.mOrderState) {
                    // No order or unpaid: complaint orders get one toast, BIZ_TYPE_CONSULT, SECOND
                    // and THIRD share another, and any other biz type gets neither; onSuccess
                    // never runs in this branch.
                    orderStateNoOrder, orderStateUnpaid -> {
                        val bizType = getOrderInfo()?.orderBizType
                        if (bizType == TChatActivity.BIZ_TYPE_COMPLAINT) {
                            showToast("\u9700\u4e0b\u5355\u540e\uff0c\u624d\u80fd\u548c\u503e\u8bc9\u5e08\u901a\u8bdd\u54df")
                        } else if (bizType == TChatActivity.BIZ_TYPE_CONSULT
                            || bizType == TChatActivity.BIZ_TYPE_SECOND
                            || bizType == TChatActivity.BIZ_TYPE_THIRD
                        ) {
                            showToast("\u9700\u4e0b\u5355\u540e\uff0c\u624d\u80fd\u548c\u54a8\u8be2\u5e08\u901a\u8bdd\u54df")
                        }
                    }
                    orderStateEnded -> {
                        showToast("\u975e\u9884\u7ea6\u65f6\u95f4\uff0c\u4e0d\u5141\u8bb8\u53d1\u8d77\u901a\u8bdd")
                    }
                    orderStateReserved -> {
                        // Remaining time = start time − (server currentTime + device clock).
                        // Example: start 1,000,000, currentTime 0, clock 500,000 gives 500,000 ms,
                        // which is over the 300,000 ms complaint window, so that order is blocked;
                        // the same value is within the 600,000 ms window for the other three
                        // types, so their call proceeds.
                        val startTime = getOrderInfo()?.currentVaildOrder?.startTimeLong.toLongOrZero()
                        val remain = startTime - (getOrderInfo()?.currentTime.toLongOrZero() + System.currentTimeMillis())
                        val bizType = getOrderInfo()?.orderBizType
                        if (bizType == TChatActivity.BIZ_TYPE_COMPLAINT) {
                            if (remain > 300000L) {
                                showToast("\u8fd8\u672a\u5230\u9884\u7ea6\u65f6\u95f4\uff0c\u8bf7\u7a0d\u540e\u518d\u53d1\u8d77\u901a\u8bdd\u54e6\uff01")
                                return
                            }
                            onSuccess()
                            return
                        }
                        // Reserved orders of any other biz type fall through with neither a toast
                        // nor a call.
                        if (bizType == TChatActivity.BIZ_TYPE_CONSULT
                            || bizType == TChatActivity.BIZ_TYPE_SECOND
                            || bizType == TChatActivity.BIZ_TYPE_THIRD
                        ) {
                            if (remain > 600000L) {
                                showToast("\u8fd8\u672a\u5230\u9884\u7ea6\u65f6\u95f4\uff0c\u8bf7\u7a0d\u540e\u518d\u53d1\u8d77\u901a\u8bdd\u54e6\uff01")
                                return
                            }
                            onSuccess()
                        }
                    }
                    // This branch compares against the current value of a var, so it matches at
                    // run time; a null mOrderState matches no branch and nothing happens.
                    orderStateInService -> {
                        onSuccess()
                    }
                }
            }
            5 -> {
                if (getOrderInfo()?.mOrderState == orderStateNoOrder) {
                    showToast("\u975e\u9884\u7ea6\u65f6\u95f4\uff0c\u4e0d\u5141\u8bb8\u53d1\u8d77\u901a\u8bdd")
                } else {
                    onSuccess()
                }
            }
            else -> onSuccess()
        }
    }

    /**
     * Shows the function grid; ButtonHeightUpdater receives the shown/hidden flag that
     * switchFunFragment reports.
     */
    private fun onFunClick(view: View) {
        switchFunFragment(chatFunFragment, ButtonHeightUpdater(this))
    }

    /**
     * Returns the incoming flag, or true when the list ends in a MsgInfoBean for which
     * handleRecordNotify reports a match.
     */
    private fun isRecordLastMsg(isSrcollToBottom: Boolean): Boolean {
        var isSrcollToBottom = isSrcollToBottom
        if (!adapter.data.isNullOrEmpty()) {
            val lastMsgModel = adapter.data.last()
            if (lastMsgModel is MsgInfoBean) {
                // the record check runs every time; it only turns scrolling on, never off
                val isNotify = handleRecordNotify(lastMsgModel)
                if (!isSrcollToBottom)
                    isSrcollToBottom = isNotify
            }
        }
        return isSrcollToBottom
    }

    private fun onEmojiIconClick(view: View) {
        if (view.isSelected) {
            view.isSelected = false
            showSoftInput(binding?.etInput)
        } else resumeWordFragment()
    }

    /**
     * Bound to btnEmoji. switchFunFragment marks the button selected when the emoji panel is
     * shown, so a second tap deselects it and brings back the keyboard instead.
     */
    private fun onEmojiPanelClick(view: View) {
        if (view.isSelected) {
            view.isSelected = false
            showSoftInput(binding?.etInput)
        } else switchFunFragment(emojiFragment, ButtonHeightUpdater(this))
    }

    private fun onDownloadSuccess() {
        showToast("下载成功")
    }

    /**
     * In select mode a long press toggles the row's chosen flag exactly like a tap; otherwise it
     * opens the operation popup. It always returns true so the long press is consumed.
     */
    private fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (this.adapter.isSelectMode) {
            // Data positions exclude headers, so the header count is added before notifying; the
            // change is sent with payload 30 for a partial rebind.
            val itemPosition = adapter.getHeaderLayoutCount() + position
            val item = adapter.getItem(position)
            if (item is MsgInfoBean) {
                item.setChoose(!toBooleanNonNull(item.isChoose))
                adapter.notifyItemChanged(itemPosition, 30)
            }
        } else {
            onMsgItemClick(this.adapter, position, view)
        }
        return true
    }

    private fun onScanCompleted(path: String?, uri: Uri?) {
        LogUtils.logd("onTask  Complete 2 " + path + "  " + uri)
    }

    /**
     * Leaves delete mode: msgDel() with its default false restores the input bar and hides the
     * delete controls, clearChooseState runs on the IO dispatcher, and one full refresh follows on
     * the main thread.
     */
    private fun deleteCancelledMessages() {
        scope.launch {
            msgDel()
            withContext(Dispatchers.IO) {
                clearChooseState()
            }
            adapter.notifyDataSetChanged()
            LogUtils.logd("mAdapterChat   notifyDataSetChanged delCancel")
        }
    }

    /**
     * Whole-row taps matter only in select mode, where they toggle the row's chosen flag.
     */
    private fun onItemSelectClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (this.adapter.isSelectMode) {
            val itemPosition = adapter.getHeaderLayoutCount() + position
            val item = adapter.getItem(position)
            if (item is MsgInfoBean) {
                item.setChoose(!toBooleanNonNull(item.isChoose))
                adapter.notifyItemChanged(itemPosition, 30)
            }
        }
    }

    /**
     * Result 0 from the sheet leaves delete mode and runs reloadAfterDelete in scope; any other
     * result calls isBackIntercepted, which runs deleteCancelledMessages when adapter.isSelectMode
     * is set.
     */
    private fun deleteIm() {
        BottomDeleteDialog(this) {
            if (it == 0) {
                msgDel()
                scope.launch {
                    reloadAfterDelete()
                }
            } else {
                isBackIntercepted()
            }
        }.showBottom()
    }

    /**
     * Handles taps on views inside a row. In select mode every child tap only toggles the row's
     * chosen flag; otherwise the tapped view's id selects the action.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val itemPosition = adapter.getHeaderLayoutCount() + position
        val item = adapter.getItem(position)
        if (this.adapter.isSelectMode) {//选择模式 如果是点击多选框
            if (item is MsgInfoBean) {//多选模式
                item.setChoose(!toBooleanNonNull(item.isChoose))
                adapter.notifyItemChanged(itemPosition, 30)
            }
        } else {
            when (view.id) {
                R.id.con_agreet_bg -> {
                    if (item is MsgInfoBean) {
                        item.msgInfoExtraBean?.nonmaleficence?.contractUrl?.let {
                            it.jumpUrlWeb(this@BaseChatActivity, from = "chat")
                        }
                    }
                }
                R.id.tv_chat_quote_msg -> {
                    if (item is MsgInfoBean) {
                        // A quoted message whose referMsgRecallStatus reads true opens nothing.
                        if (!toBooleanNonNull(item.referMsgRecallStatus)) {
                            // Emoji spans are applied first, then links are coloured by side:
                            // chat_color_url for own messages and chat_color for received ones.
                            var contentStr =
                                FaceManager.handlerEmojiText(item.referMsgBean?.content, 1f)
                                    .mapHttpString(
                                        if (getBoolean(item.isOwn)) colorRes(
                                            BaseApplication.getInstance(),
                                            R.color.chat_color_url
                                        ) else colorRes(
                                            BaseApplication.getInstance(),
                                            R.color.chat_color
                                        )
                                    )
                            ReferMsgPop(contentStr).show(supportFragmentManager)
                        }
                    }
                }
                R.id.img_chat_left_avater -> {
                    onChatPrepared()
                }
                R.id.fra_chat_media -> {
                    if (item is MsgInfoBean) {
                        // Collects every image or video row (classify 1, type 3 or 5) in list
                        // order so the viewer can page through them; index is the tapped row's
                        // place in that filtered list. Example: rows [text, A, B, C] where A, B
                        // and C are media and C is tapped gives index 2.
                        val mediaGroups = this.adapter.data
                            .filter { multiItemEntity ->
                                if (multiItemEntity is MsgInfoBean) {
                                    multiItemEntity.msgClassify == "1" && (multiItemEntity.msgType == "3" || multiItemEntity.msgType == "5")
                                } else false
                            }
                        photoBrowserBean.msgList = mediaGroups.mapIndexed { index, multiItemEntity ->
                            if (multiItemEntity == item) {
                                photoBrowserBean.index = index
                            }
                            // The filter above kept only MsgInfoBean rows, so this cast always
                            // succeeds.
                            multiItemEntity as MsgInfoBean
                        }.toMutableList()
                        // Kept in imgPop so onStop and onResume can pause and resume the viewer's
                        // player.
                        imgPop = MsgImgPop(
                            this@BaseChatActivity,
                            photoBrowserBean,
                            {}
                        ).apply {
                            showAtLocationBg(view, 17, 0, 0, 0f)
                        }
                    }
                }
                R.id.bubble_chat -> {//点击消息
                    if (item is MsgInfoBean) {
                        var clickChatFun = ChatFunBean()
                        // Classify 4 bubbles go through checkCanCall; LiveTypeUpdater receives a
                        // new ChatFunBean and the tapped item wrapped in Ref holders.
                        when (item.msgClassify) {
                            "4" -> {
                                checkCanCall(LiveTypeUpdater(Ref.ObjectRef<ChatFunBean>().apply { element = clickChatFun }, Ref.ObjectRef<Any>().apply { element = item }, this@BaseChatActivity))
                            }
                            "1" -> {
                                // Classify 1 bubbles open a web page: msgType 7 uses bizInfo.path
                                // and msgType 9 the contract URL; other types do nothing here.
                                when (item.msgType) {
                                    "7" -> {
                                        item.msgInfoExtraBean?.bizInfo?.path?.let {
                                            it.jumpUrlWeb(this@BaseChatActivity, from = "chat")
                                        }
                                    }
                                    "9" -> {
                                        item.msgInfoExtraBean?.nonmaleficence?.contractUrl?.let {
                                            it.jumpUrlWeb(this, from = "chat")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                R.id.img_chat_fail -> {//消息发送失败
                    if (item is MsgInfoBean) {
                        // Only messages with status 2 are resent, and never when errorType is
                        // 9000010.
                        if (item.status == "2" && item.errorType != "9000010") {
                            if (item.msgClassify == "1") {
                                // Classify 1 resends require isInputEnabled and pick a sender by
                                // type: type 2 re-sends AudioRecorder.currentRecord, type 3 the
                                // remote url, type 5 the local androidFilePath, and anything else
                                // goes back as text. Other classifies resend as text without the
                                // input check.
                                if (isInputEnabled()) {
                                    when (item.msgType) {
                                        "2" -> {
                                            presenter.sendVoiceMsg(
                                                AudioRecorder.currentRecord,
                                                getOrderInfo(),
                                                handler,
                                                item
                                            )
                                        }
                                        "3", "5" -> {
                                            presenter.sendMediaMsgs(
                                                arrayListOf(MatisseResultBean().apply {
                                                    path =
                                                        if (item.msgType == "3") item.msgInfoExtraBean?.url else item.msgInfoExtraBean?.androidFilePath
                                                    video = item.msgType == "5"
                                                }),
                                                getOrderInfo(),
                                                handler,
                                                item
                                            )
                                        }
                                        else -> presenter.sendMessage(item.content, getOrderInfo(), item)
                                    }
                                }
                            } else presenter.sendMessage(item.content, getOrderInfo(), item)
                        }
                    }
                }
                // Taps on the left bubble background go to playAudio, which starts, switches or
                // stops playback for that row.
                R.id.lin_chat_left_bg -> {//点击气泡
                    if (item is MsgInfoBean)
                        playAudio(item)
                }
            }
        }
    }

    /**
     * Acts only while isRTVOnLine() is false. The first call creates a non-cancelable dialog whose
     * button reports an event and finishes the whole task. Later calls leave a visible dialog
     * alone, and otherwise dismiss the existing one and show it again.
     */
    private fun onServiceMqttClose() {
        try {

            if (!PresenterApplication.instance.isRTVOnLine()) {
                val rtvErroDialog = loadingDialog
                if (rtvErroDialog == null) {

                    UpLogHelper.reportEvent(
                        "20011", "关闭APP弹框出现 isRTVOnLine " + PresenterApplication.instance.isRTVOnLine(),
                        "10s连接失败，用户主动关闭APP"

                    )
                    LogUtils.logd(" onServiceMqttClose 创建显示")
                    loadingDialog = TitltDialog(
                        "温馨提示",
                        "当前您的通话线路未连接上，请点击「关闭APP」按钮后，自行重新打开本APP，再继续发起通话",
                        "关闭APP",
                        listener = {
                            UpLogHelper.reportEvent("20012", "用户点击关闭APP", "10s连接失败，用户主动关闭APP").also { finishAffinity() }
                        }).apply {
                        setCancelable(false)
                    }
                    loadingDialog?.show(supportFragmentManager)
                } else if (toBooleanNonNull(rtvErroDialog?.isVisible)) {
                    LogUtils.logd(" onServiceMqttClose 正在显示")
                } else {
                    LogUtils.logd(" onServiceMqttClose 重复显示")
                    rtvErroDialog?.dismissAllowingStateLoss()
                    loadingDialog?.show(supportFragmentManager)

                }

            }
        } catch (e: Exception) {
            toastException(e, "关闭APP弹框出错")
        }

    }

    /**
     * Implemented by subclasses; nothing in this class calls it.
     */
    abstract fun readyToChat(msgUid: String? = null, isSentReceipt: Boolean = true)

    /**
     * 功能permission check and start call if granted.
     */
    fun doAfterPermission(isPermission: Int, chatFunBean: ChatFunBean?, isVideo: Boolean = false) {
        // 0 starts the call directly, 1 explains and then asks for the microphone, 2 shows the
        // blocked-permission dialog leading to settings, and any other value does nothing.
        when (isPermission) {
            0 -> {
                chatFunBean?.let { startTalk(it) }
            }

            1 -> {
                val s = if (isVideo) {
                    "申请麦克风/摄像头权限仅为方便您与对方通话"
                } else {
                    "申请麦克风仅为方便您与对方通话"
                }

                // On consent the audio permission request reports to LiveConfigHandler with the
                // bean, or with a new ChatFunBean when none was passed; refusing only shows a long
                // toast.
                DefaultDialog(this)
                    .setContent(s, "授权", "取消通话", confirmColor = -65536, onclick = { contect ->
                        if (contect)
                            getAudioPermission(true, "为确保通话声音顺畅，建议您同意并开启", mOperationCallBack = LiveConfigHandler(chatFunBean ?: ChatFunBean(), this, Ref.IntRef()))
                        else ToastDialog.showLong("请授权方可进行通话")
                    }).show()


            }

            2 -> {
                // Builds a fixed message naming both microphone and camera plus two permission
                // beans, each holding toInt of its current grant state, for PermissionDialog to
                // display.
                val stringBuffer = StringBuffer()
                stringBuffer.append("您已设置禁止")
                val permissNames = mutableListOf<JsCallPermissionBean>()
                val bean = JsCallPermissionBean()
                bean.permissName = "麦克风权限"
                bean.permission = toInt(
                    hasPermission(
                        Manifest.permission.RECORD_AUDIO
                    )
                )
                bean.permissionName =
                    listOf(Manifest.permission.RECORD_AUDIO).toTypedArray().toList()
                permissNames.add(bean)
                stringBuffer.append("[麦克风权限/")
                val bean2 = JsCallPermissionBean()
                bean2.permissName = "摄像头权限"
                bean2.permission = toInt(
                    hasPermission(
                        Manifest.permission.CAMERA
                    )
                )
                bean2.permissionName = listOf(Manifest.permission.CAMERA).toTypedArray().toList()
                permissNames.add(bean2)
                stringBuffer.append("摄像头权限").append("]").append("，无法发起通话，请重新授权")
                val msg = stringBuffer.toString()
                // goAuth with 1 opens the app details screen; any other value opens the in-app
                // settings web page.
                PermissionDialog(
                    this, isPermission, msg, permissNames,
                    goAuth = { jump ->
                        UpLogHelper.reportEvent("20035", "用户去授权了")
                        if (jump == 1)
                            openDetail(this)
                        else
                            jumpUrlWeb("#/androidSettingV2", this, "权限管理", 0, false, listener = null)
                    }
                ).show()
            }
        }
    }

    /**
     * Opens the quick-reply panel and sets flPanel to 300 dp only when it is shown; the hide path
     * is left to switchFunFragment, which sets the height to 0.
     */
    private fun resumeWordFragment() {
        switchFunFragment(wordFragment) { show ->
            if (show) {
                val height = dip(this, 300)
                binding?.flPanel?.layoutParams?.height = height
            }
        }
    }

    fun onBackClicked(view: View?) {
        exitIfUnhandled()
    }

    fun onSettingClicked(view: View) {
        binding?.ivSetting?.isSelected = true
        onUserSettingClick(view)
    }

    fun onVoiceClicked(view: View?) {
        resetVoiceLayout()
    }

    /**
     * Bound to tvNewMsg: scrolls to the bottom with no delay, which also clears and hides the
     * counter.
     */
    fun onDelayClicked(view: View?) {
        scrollToBottom(0)
    }

    fun onRecordClicked(view: View?) {
        deleteIm()
    }

    fun onDialogClicked(view: View?) {
        deleteCancelledMessages()
    }

    /**
     * Prefers the local file when it exists and is non-empty, else the remote url; a remote url
     * with no network ends with a toast before playback state changes.
     */
    private fun playAudio(msgInfo: MsgInfoBean, reStart: Boolean = false) {
        if(msgInfo.targetReadStatus == 0)
            isPaused = true

        var path = msgInfo.msgInfoExtraBean?.url
        if (!msgInfo.msgInfoExtraBean?.androidFilePath.isNullOrEmpty()) {
            val file = File(msgInfo.msgInfoExtraBean?.androidFilePath)
            if (file.exists() && file.length() > 0) {
                path = msgInfo.msgInfoExtraBean?.androidFilePath
            }
        }
        if (!NetUtil.isNetworkAvailable() && path?.startsWith("http") == true) {
            showToast("网络已断开，请检查网络")
            return
        }
        // A received (type 400) message still unread is marked read locally, and its receipt goes
        // through onReceiptSent, which may queue it instead of sending.
        if (msgInfo.type == 400 && msgInfo.targetReadStatus == 0) {
            msgInfo.targetReadStatus = 1
            onReceiptSent(msgInfo.msgUid)
        }
        // Cancels handler messages 300 and 400 before switching playback; 300 is the one the
        // player state listener schedules.
        handler.removeMessages(300)
        handler.removeMessages(400)
        LogUtils.logd(
            "AudioPlayer  msgUid=" + msgInfo.msgUid + " == currentUid=" + AudioPlayerNew.currentMsgId + " isPlay=" + AudioPlayerNew.playing.get() + "  reStart=" + reStart + " path=" + path
        )

        // Three cases: another message is current, so it is stopped and this one plays; this or no
        // message is current and the player is playing without reStart, so a second tap stops it;
        // otherwise this one plays. A message without msgUid does nothing.
        if (!msgInfo.msgUid.isNullOrEmpty()) {
            if (msgInfo.msgUid != AudioPlayerNew.currentMsgId && !AudioPlayerNew.currentMsgId.isNullOrEmpty()) {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 3"
                )
                AudioPlayerNew.stop()
                updateEarState()
                AudioPlayerNew.play(msgInfo.msgUid!!, path)
            } else if (AudioPlayerNew.playing.get() && !reStart) {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 1"
                )
                isPaused = false
                AudioPlayerNew.stop()
            } else {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 2"
                )
                updateEarState()
                AudioPlayerNew.play(msgInfo.msgUid!!, path)
            }
        }
    }

    fun emptyClickListener(view: View?) {

    }


    /**
     * 语音或键盘的交换按钮被点击。
     */
    fun onToggleVoiceClicked(view: View?) {
        // chatType is always 0. The branch follows ivVoiceSwitch's selected state, which its own
        // click listener in initViewAndData toggles: selected hides keyboard and panels,
        // unselected refocuses the input and shows the keyboard.
        if (isMessageTypeSupported(chatType)) {
            setSelectMode(!toBooleanNonNull(binding?.ivVoiceSwitch?.isSelected))
            if (binding?.ivVoiceSwitch?.isSelected == true) {
                binding?.etInput?.clearFocus()
                hideSoftInput(binding?.etInput)
                hideFragments()
                binding?.flPanel?.let { viewGone(it) }

            } else {
                focusEditText()
                showSoftInput(binding?.etInput)
            }
        }

    }

    /**
     * The LayoutParams arrive in a Ref so the same object is reused across events of one press;
     * the method always returns true.
     */
    private fun onTalkTouch(
        layout: Ref.ObjectRef<ConstraintLayout.LayoutParams>,
        view: View,
        event: MotionEvent
    ): Boolean {
        var isContain = false
        when (event.action) {
            // Without microphone permission the press only schedules handler message 60 after 200
            // ms instead of starting to record.
            MotionEvent.ACTION_DOWN -> {
                if (hasAudioPermiss())
                    adjustTalkLayout(layout.element)
                else
                    handler.sendEmptyMessageDelayed(60, 200)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored while handler message 200 is pending. Inside voicePanelBg the
                // bar widens and voiceLayout is deselected once; leaving it selects voiceLayout
                // and switchVoiceMode shrinks the bar.
                if (binding?.layoutVoice?.isVisiable() == true && !handler.hasMessages(200)) {
                    isContain = KeyboardUtil.isContainsRawEve(binding?.voicePanelBg, event)
                    if (isContain) {
                        if (binding?.voiceLayout?.isSelected == true) {
                            binding?.voiceLayout?.isSelected = false
                            switchVoiceMode(isContain, layout.element)
                        }
                        // The talk bar grows with listPosition, capped at 50 steps
                        if (listPosition < 50) {
                            // Example: listPosition 20 gives 173 + 36 = 209 dp; from 50 on the
                            // width stays at 173 + 90 = 263 dp, matching the last step of the
                            // formula.
                            layout.element?.width = dip(this, 173) + dip(this, 1.8f * listPosition)
                        } else {
                            layout.element?.width = dip(this, 173) + dip(this, 90f)

                        }
                        binding?.voiceLayout?.layoutParams = layout.element
                    } else {
                        if (binding?.voiceLayout?.isSelected != true) {
                            binding?.voiceLayout?.isSelected = true
                            switchVoiceMode(isContain, layout.element)
                            binding?.voiceLayout?.layoutParams = layout.element
                        }
                    }
                }
            }

            // Release sends only when the finger ends inside voicePanelBg and at least 1000 ms
            // were recorded; a shorter clip only toasts, and a release outside discards it via
            // releaseRecord. The duration is read before stop().
            MotionEvent.ACTION_UP -> {
                var audioRecorder = AudioRecorder.instance
                if (audioRecorder.isRecording) {
                    val duration = audioRecorder.getDuration()
                    audioRecorder.stop()
                    isContain = KeyboardUtil.isContainsRawEve(binding?.voicePanelBg, event)
                    if (isContain) {
                        if (duration >= 1000L) {
                            sendVoiceMessage()
                        } else showToast("说话时间太短")
                    } else {
                        audioRecorder.releaseRecord()
                    }
                }
            }
        }
        LogUtils.logd(
            "setOnTouchListener 3  mBinding?.tvChatTalk? action=" + event.action + "  isContain(mBinding?.vTalkBg)=" + isContain
        )
        return true
    }


    /**
     * When isTalk() or isWZH() holds, statuses 1 and 2 set the signed text; status 2 in other apps
     * sets the view text; status 0, null, or 1 in other apps keep the incoming msgContent. The
     * message always goes out as type 910, msgType 9, with the default content string.
     */
    private fun sendAgreementMsg(agree: AgreetBean?) {
        when (agree?.status) {
            "0" -> {}
            "1" -> {
                if (isTalk() || isWZH())
                    agree?.msgContent = "我已签署《${agree?.name}》"
            }

            "2" -> {
                if (isTalk() || isWZH())
                    agree?.msgContent = "我已签署《${agree?.name}》"
                else
                    agree?.msgContent = "点击查看《${agree?.name}》"
            }
        }
        getPresenter().sendMessage(
            getString(StringRes.content_msg_default),
            getOrderInfo(),
            null,
            910,
            "9",
            agree
        )
    }

    /**
     * Refuses while isRTVOnLine() is true, and returns silently without orderInfo. For
     * isProfessWzhTalk() an empty list first triggers a history load, which runs alongside the
     * live-call request rather than before it.
     */
    @SuppressLint("CheckResult")
    private fun startTalk(it: ChatFunBean) {
        PresenterApplication.instance.let { app ->
            if (!app.isRTVOnLine()) {
                val bean = orderInfo ?: return
                if (isProfessWzhTalk()) {
                    if (adapter.data.isNullOrEmpty()) {
                        presenter.loadHistory(orderInfo)
                    }
                }
                presenter.requestLiveCall(
                    bean.orderNo.getEmpty(),
                    it.liveType,
                    isProfessWzhTalk().toStr(),
                    bean.businessType,
                    it
                )
            } else {
                showToast("正在音视频中，无法发起新的通话")
            }
        }
    }

    /**
     * 当触发下滑最底部的时候，将”N个新消息“移除掉
     */
    private fun setMsgViewTextBottom(soure: Int = 0): Boolean {
        // soure moves the checked position forward, for example by the number of rows just added.
        // Every MsgInfoBean from there to the end with isView false counts as new; any such row
        // shows the counter and returns false. Example: 20 rows, last visible 17, soure 2 gives
        // position 19, so one row is checked.
        var isbottom = true
        val lastPosition = getLayoutManager().findLastVisibleItemPosition() + soure
        if (lastPosition in 0 until adapter.itemCount - adapter.headerLayoutCount) {
            val remainingDataSize = adapter.data.size - lastPosition
            if (remainingDataSize >= 1) {
                val isViewFalse =
                    adapter.data.takeLast(remainingDataSize).filterIsInstance<MsgInfoBean>().mapNotNull { item ->
                        item.takeIf {
                            LogUtils.logd("isView  setMsgViewTextBottom  it.isView=${item.isView} content=${item.content} ")
                            !it.isView
                        }
                    }
                if (isViewFalse.isNotEmpty()) {
                    binding?.tvNewMsg?.viewVisible()
                    binding?.tvNewMsg?.text = "${isViewFalse.size}条新消息"
                    isbottom = false
                }
            }
        }
        if (isbottom) {
            binding?.tvNewMsg?.text = ""
            binding?.tvNewMsg?.viewGone()
        }
        return isbottom
    }

    /**
     * Scrolls to the last adapter position, headers included, and clears the counter text.
     */
    private fun scrollToBottomAndHideNew() {
        this.binding?.recyclerView?.scrollToPosition(adapter.itemCount - 1)
        this.binding?.tvNewMsg?.text = ""
        this.binding?.tvNewMsg?.viewGone()
    }

    /**
     * true enters delete mode: the input bar (only when isBottomBarVisible) and btnMore hide while
     * the delete and cancel controls show; false reverses it, and the adapter follows via
     * setDelMode.
     */
    private fun msgDel(isDel: Boolean = false) {
        if (isBottomBarVisible) binding?.llInputBar?.viewShow(!isDel)
        binding?.tvMsgDel?.viewShow(isDel)
        binding?.tvMsgDelCancel?.viewShow(isDel)
        binding?.btnMore?.viewShow(!isDel)
        adapter.setDelMode(isDel)
    }

    // 6.0 及以上先申请录音权限，再发起通话
    internal fun getLiveConfig(chatFunBean: ChatFunBean, count: Int = 0) {
        // Below API 23 permissions are granted at install time, so the call starts directly; above
        // it startTalk runs only when the callback reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var i = 0
            getAudioPermission(
                true,
                "为确保视频通话声音顺畅，建议您同意并开启",
                objectCallback = { granted ->
                    i++
                    if (granted == true) startTalk(chatFunBean)
                }
            )
        } else {
            startTalk(chatFunBean)
        }
    }

    // 列表超过1000条且首个可见位置大于550时，去掉最前面的500条，并通知删除对应的消息
    private fun msgLimit() {
        LogUtils.logd("msgLimit 限制了列表数量 ${adapter.data.size}")
        // Example: 1,200 rows with the first visible at 600 drop rows 0–499 and keep 700; with the
        // first visible at 500 nothing is trimmed, so rows at or below the first visible one are
        // not removed.
        if (adapter.data.size > 1000 && getLayoutManager().findFirstVisibleItemPosition() > 550) {
            // Both subscribeOn and observeOn use the main thread, so collecting uids and
            // removeMsgUids also run there; the presenter is told about the uids before the rows
            // leave the list.
            g_2.just(adapter).subscribeOn(AndroidSchedulers.mainThread())
                .map { _ ->
                    val listMsgUid = ArrayList<String>()
                    adapter.data.take(500).forEach {
                        if (it is MsgInfoBean) {
                            listMsgUid.add(it.msgUid.getEmpty())
                            LogUtils.logd("msgLimit 删除了 listMsgUid=${listMsgUid.size} it.msgUid=${it.msgUid}")
                        }
                    }
                    presenter.removeMsgUids(listMsgUid)
                    adapter.data.take(500)//前500条记录
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        LogUtils.logd("msgLimit 限制了列表数量 完成删除了")
                        // A hash set of the dropped rows lets the filter run in one pass, and
                        // setNewData installs the trimmed list.
                        val dropped = it.toHashSet()
                        adapter.setNewData(adapter.data.filterNot { row -> dropped.contains(row) })
                    },
                    {})
        }
    }

    /**
     * Lists teacherConfigBean.agreementTypes in a bottom popup. Rows whose agreementClassify is
     * truthy open their contract page; the others are signed through the presenter, which
     * refreshes the list afterwards. Every tap closes the popup.
     */
    private fun showAgreetPop(chatFunBean: ChatFunBean) {
        createPop(this, R.layout.dialog_service_agree, false) { view, callPop ->
            if (view != null) {
                val act = this
                val bing = DialogServiceAgreeBinding.bind(view)
                bing.rvAgreet.layoutManager = LinearLayoutManager(act)
                val adapterAgreet =
                    createAdapterWithPayload<Any>(R.layout.item_chat_agreet_list) { h, item, v, p, pl -> AgreetItemBinder(h, item as AgreetNameBean, v, p, pl) }
                bing.rvAgreet.adapter = adapterAgreet

                //系统协议
                var list = ArrayList<Any>()
                if (!act.orderInfo?.teacherConfigBean?.agreementTypes.isNullOrEmpty()) {
                    list.addAll(act.orderInfo?.teacherConfigBean?.agreementTypes!!)
                }
                adapterAgreet.setNewData(list)
                adapterAgreet.setOnItemClickListener { _, _, i ->
                    val item = list[i]
                    if (item is AgreetNameBean) {
                        if (item.agreementClassify != null && item.agreementClassify.toBooleanNonNull()) {
                            if (!item.contractUrl.isNullOrEmpty()) {
                                item.contractUrl?.jumpUrlWeb(act, from = "chat")
                            }
                        } else {
                            act.presenter.signAgreement(act.orderInfo?.orderNo.getEmpty(), item.type!!) {
                                act.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    callPop.dismiss()
                }
                bing.linLaunch.cornerColor(Color.WHITE, view.context.dip(8), view.context.dip(8))
                bing.viewClose.setOnClickListener {
                    callPop.dismiss()
                }
            }
        }.showBottom()
    }


    /**
     * The two call popups differ only in layout; a tap on the content dismisses the popup and
     * requests the audio permission through getLiveConfig.
     */
    private fun showCallPop(chatFunBean: ChatFunBean) {
        createPop(this, R.layout.dialog_lancher_call, false) { view, callPop ->
            view?.setOnClickListener {
                callPop.dismiss()
                getLiveConfig(chatFunBean)
            }
        }.showBottom()
    }

    private fun showCallPopRecord(chatFunBean: ChatFunBean) {
        createPop(this, R.layout.dialog_lancher_call_record, false) { view, callPop ->
            view?.setOnClickListener {
                callPop.dismiss()
                getLiveConfig(chatFunBean)
            }
        }.showBottom()
    }

    /**
     * Finds the rows quoting a recalled message off the main thread and marks them recalled;
     * exactly one match rebinds that row, and any other count, zero included, refreshes the whole
     * list.
     */
    private fun notifyItemReferByReBack(item: MsgInfoBean) {
        scope.launch {
            val indexList = withContext(Dispatchers.Default) {
                ReferredMessagesFinder(this@BaseChatActivity, item).invoke(this)
            }
            if (indexList.size == 1) {
                val s: MultiItemEntity = indexList.last()
                if (s is MsgInfoBean)
                    s.referMsgRecallStatus = "1"
                val index = mAdapterChat.data.indexOf(s)
                // Adds the header count because indices in data exclude the adapter header.
                mAdapterChat.notifyItemChanged(index + mAdapterChat.headerLayoutCount)
                LogUtils.logd("mAdapterChat   notifyItemChanged notifyItemReferByReBack")
            } else {
                for (s: MultiItemEntity in indexList) {
                    if (s is MsgInfoBean)
                        s.referMsgRecallStatus = "1"
                }
                mAdapterChat.notifyDataSetChanged()
                LogUtils.logd("mAdapterChat   notifyDataSetChanged notifyItemReferByReBack")
            }

        }
    }


    /**
     * Builds the operation popup, chooses the visible actions by message kind, then places it
     * above the bubble, below it, or above the input bar and points its arrow at the bubble's
     * centre.
     */
    private fun showCopyOrDel(adapter: AdapterChat, printedPosition: Int, anchor: View) {
        var position = printedPosition
        //显示删除或复制的弹框
        var item = adapter.getItem(position) as MsgInfoBean
        // From here position is an adapter position including headers, used for notifyItemChanged
        // and for the reset in dismissCopyOrDel.
        position = position + mAdapterChat.headerLayoutCount
        val popup = MsgOperatePopup(
            this,
            item
        ) { dismissCopyOrDel(item, adapter, position) }
        val tv_ear = popup.contentView.findViewById<View>(R.id.tv_ear)
        val tv_msg_delete = popup.contentView.findViewById<View>(R.id.tv_msg_delete)
        val tv_msg_copy = popup.contentView.findViewById<View>(R.id.tv_msg_copy)
        val tv_msg_reback = popup.contentView.findViewById<View>(R.id.tv_msg_reback)
        val tv_msg_quote = popup.contentView.findViewById<View>(R.id.tv_msg_quote)
        val tv_msg_choose = popup.contentView.findViewById<View>(R.id.tv_msg_choose)
        // 多选: delete mode with this message chosen; 删除: the same, straight on to the confirmation.
        tv_msg_choose.setOnClickListener { popup.dismiss(); item.setChoose(true); msgDel(true) }
        tv_msg_delete.setOnClickListener { popup.dismiss(); item.setChoose(true); msgDel(true); deleteIm() }
        // All optional actions start hidden; the classify/type switch below turns on what each
        // kind allows.
        tv_ear.viewGone()
        tv_msg_copy.viewGone()
        tv_msg_reback.viewGone()
        tv_msg_quote.viewGone()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - item.msgTimestamp.toLongOrZero() >= 24 * 3600 * 1000) {
            //大于24h
        } else {
            if (item.isOwn.toBooleanNonNull()) {
            }
        }
        if (item.msgClassify == "1") {
            when (item.msgType) {
                "1" -> {
                    tv_msg_copy.viewVisible()
                    tv_msg_quote.viewShow(true)
                }

                "2" -> {
                    // Type 2 rows are flagged isLongPress and rebound with payload 1;
                    // dismissCopyOrDel undoes both when the popup closes.
                    item.isLongPress = true
                    adapter.notifyItemChanged(position, 1)
                    tv_ear.viewVisible()
                }

                "3" -> {

                }

                "5" -> {

                }

                "8", "11" -> {
                    tv_msg_copy.viewVisible()
                    tv_msg_quote.viewShow(true)
                }
            }
        }
        // Messages with status 2 lose the quote and multi-select actions regardless of type.
        if (item.status == "2") {
            tv_msg_quote.viewGone()
            tv_msg_choose.viewGone()
        }
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Measures the content before showing so its width and height are known for the placement
        // maths.
        popup.contentView?.measure(makeDropDownMeasureSpec(popup.width), makeDropDownMeasureSpec(popup.height))
        // showAsDropDown offsets from the anchor's bottom edge, so lifting by popup height +
        // anchor height + 8 dp puts the popup above the bubble. Example: popup 120 px, anchor 200
        // px, density 3 gives −(320) − 24 = −344.
        var yOffset: Int = -(popup.contentView.measuredHeight + anchor.height) - dip(8)
        var arrowPointUp = true
        val anchorVisibleRect = Rect()
        anchor.getGlobalVisibleRect(anchorVisibleRect)
        val onDismissListener: () -> Unit = {
            dismissCopyOrDel(item, adapter, position)
        }
        popup.setOnDismissListeners(onDismissListener)

        var anchorView: View? = anchor
        var xOff = 0
        // Less than 135dp above the anchor means no room on top. The popup then goes 8dp below,
        // unless the anchor's bottom is within 215dp of the screen bottom, where it is placed
        // above binding?.llInputBar instead.
        if (anchorVisibleRect.top < dip(135)) {
            val displayHeight = DensityUtil.getDisplayHeight(this@BaseChatActivity)
            if (displayHeight - anchorVisibleRect.bottom > dip(135)) {
                yOffset = dip(8)
            } else {
                if (anchorVisibleRect.bottom > displayHeight - dip(215)) {
                    anchorView = binding?.llInputBar
                    // Example: input bar 150 px, 40 dp = 120 px at density 3, popup 120 px gives
                    // yOffset −390 from the bar's bottom; xOff takes the bubble's left edge
                    // because the anchor changed.
                    yOffset = -((anchorView?.measuredHeight).toIntOrZero() + dip(40) + popup.contentView.measuredHeight)
                    xOff = anchorVisibleRect.left
                } else {
                    yOffset = dip(8)
                }
            }
            // All three fallback placements clear arrowPointUp before applyArrow.
            arrowPointUp = false
        }
        val arrowPos: Float
        // Own messages: a wider popup shifts left by the width difference so right edges line up,
        // and the arrow fraction is measured from the popup's left. Example: popup 300, bubble 200
        // gives xOff −100 and arrow (100 + 100)/300 ≈ 0.67; a received bubble of the same size
        // gives 100/300 ≈ 0.33.
        if (item.isOwn.toBooleanNonNull()) {
            if (popup.contentView.measuredWidth > anchor.measuredWidth) {
                xOff = -(popup.contentView.measuredWidth - anchor.measuredWidth)
                arrowPos = (((popup.contentView.measuredWidth - anchor.measuredWidth) + anchor.measuredWidth / 2.0f)) * 1f / popup.contentView.measuredWidth
            } else {
                arrowPos = 0.5f
            }
        } else {
            if (popup.contentView.measuredWidth > anchor.measuredWidth) {
                arrowPos = (anchor.measuredWidth / 2.0f) / popup.contentView.measuredWidth.toFloat()
            } else {
                arrowPos = 0.5f
            }

        }
        // When the input-bar branch found no bound view, the bubble is used as the anchor.
        popup.showAsDropDown(anchorView ?: anchor, xOff, yOffset, Gravity.START)
        popup.applyArrow(arrowPointUp, arrowPos)
    }

    /**
     * Sets meLanucher and both client types on the config before routing to the video screen; a
     * null config is passed on unchanged.
     */
    override fun jumpToChat(config: LiveConfigBean?, chatFunBean: ChatFunBean) {
        config?.meLanucher = true
        config?.mqttClientType = Constants.getMqttClientType()
        config?.toClientType = Constants.getToClientType()
        ARouterUtil.toVideoActivity(config, getOrderInfo())
    }

    /**
     * Marks rows read on the io scheduler and returns one adapter position, −2 for several rows,
     * or −1 for none or an empty list. Classify 1 type 2 rows are marked only when their uid is in
     * the comma list of msgInfoExtraBean.msgUid; every other MsgInfoBean is marked.
     */
    fun notifyRead(msgInfoBean: MsgInfoBean?) {
        val result = g_2.just("").subscribeOn(Schedulers.io())

        val map = result.map { v ->
            var index: Int
            if (!mAdapterChat.data.isNullOrEmpty()) {
                val split = msgInfoBean?.msgInfoExtraBean?.msgUid?.split(",")?.filter { it.isNotEmpty() }
                val list = mutableListOf<MultiItemEntity>()
                mAdapterChat.data.forEach {
                    if (it is MsgInfoBean) {
                        if (it.msgClassify == "1" && it.msgType == "2") {
                            if (split?.contains(it.msgUid).toBooleanNonNull() && it.targetReadStatus != 1) {
                                it.targetReadStatus = 1
                                list.add(it)
                            }
                        } else {
                            if (it.targetReadStatus != 1) {
                                it.targetReadStatus = 1
                                list.add(it)
                            }
                        }
                    }
                }
                LogUtils.logd(
                    "mAdapterChat   notifyItemChanged notifyRead  " +
                            "${split?.toString() ?: "null"} " + "list.size=${list.size}"
                )
                index = when {
                    list.size == 1 -> {
                        val indexOf = mAdapterChat.data.indexOf(list.last())
                        indexOf + mAdapterChat.headerLayoutCount
                    }
                    list.isNotEmpty() -> -2

                    else -> -1
                }
            } else {
                index = -1
            }
            index
        }

        map.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A single position rebinds with payload 10, −2 refreshes everything, and −1
                    // does nothing.
                    if (it > 0) {
                        mAdapterChat.notifyItemChanged(it, 10)
                        LogUtils.logd("mAdapterChat   notifyItemChanged notifyRead  563")

                    } else if (it == -2) {
                        mAdapterChat.notifyDataSetChanged()
                        LogUtils.logd("mAdapterChat   notifyDataSetChanged notifyRead")
                    }
                }, { it.printStackTrace() }
            )
    }

    /**
     * Parses extra into msgInfoExtraBean when it is missing, lets the presenter insert the model,
     * then trims and scrolls only if the model actually ended up in the list.
     */
    open fun sendMsg(model: MsgInfoBean, isReSent: Boolean) {
        if (null == model.msgInfoExtraBean) model.msgInfoExtraBean = model.extra?.fromJson(MsgInfoExtraBean::class.java)
        presenter.insertMessage(model, mAdapterChat.data, mAdapterChat, getOrderInfo(), isReSent)
        handleRecordNotify(model)

        if (mAdapterChat.data.contains(model)) {
            msgLimit()
            scrollToBottom()
        }

    }

    fun getLayoutManager(): LinearLayoutManager {
        return layoutManager.value
    }

    /**
     * For isWZH() or isProfess(), the remote notes show once while the spf_remote preference stays
     * true; it is cleared with commit before the dialog. Every path ends in onInitFinished,
     * directly or when the dialog is dismissed.
     */
    fun showRemoteNotice() {
        if (isWZH() || isProfess()) {
            if (getOrderInfo()?.remoteLiveNotes.isNullOrEmpty()) {
                onInitFinished()
                return
            }
            val spf = getSpf()
            if (spf.getBoolean("spf_remote", true)) {
                spf.putBoolean("spf_remote", false).commit()
            } else {
                onInitFinished()
                return
            }
            val popup = RemoteIMDialog(this, getOrderInfo()?.remoteLiveNotes) {
                UpLogHelper.reportEvent("app_chat_popWindow_confirm", "app_须知弹窗_确认点击", property = upProperty)
            }
            popup.show()
            UpLogHelper.reportEvent("app_chat_popWindow", "app_须知弹窗_访问", property = upProperty)

            popup.setOnDismissListeners {
                onInitFinished()
            }
        } else {
            onInitFinished()
        }
    }


    /**
     * Overridable accessor used throughout this class for the current order.
     */
    open fun getOrderInfo(): OrderInfoBean? {
        return orderInfo
    }

    /**
     * Shows the recording overlay at the base 173 dp width in the inside state, schedules handler
     * message 20 after 1 s (resetVoiceView removes it), and starts AudioRecorder on the UI thread.
     */
    fun adjustTalkLayout(layoutParams: ConstraintLayout.LayoutParams?) {
        var lp: ConstraintLayout.LayoutParams? = layoutParams
        binding?.layoutVoice?.viewShow(true)
        lp?.width = dip(173)
        switchVoiceMode(true, lp)
        binding?.voiceLayout?.layoutParams = lp
        handler.sendEmptyMessageDelayed(20, 1000)
        runOnUiThread {
            AudioRecorder.instance.start()
        }
    }


    fun getDialog(): ServiceChatPopup? {
        return this.dialog
    }

    // 播放当前语音之后的下一条未读语音
    fun playNextUnreadVoice() {
        // Looks after the playing row for the first received (type 400) classify 1 type 2 message
        // and plays it only if it is still unread; a read one ends the chain rather than skipping
        // ahead. When the next index is the last row, only that row is checked.
        val current = findPlayingAudioMessage()
        var index = adapter.data.indexOf(current)
        if (index >= 0) {
            index++
            if (index < adapter.data.size.toIntOrZero()) {
                val next = if (index != adapter.data.size - 1) {
                    adapter.data.subList(index, adapter.data.size).firstOrNull {
                        it is MsgInfoBean && it.type == 400 && it.msgClassify == "1" && it.msgType == "2"
                    }
                } else {
                    adapter.data.lastOrNull()?.takeIf {
                        it is MsgInfoBean && it.type == 400 && it.msgClassify == "1" && it.msgType == "2"
                    }
                }
                if (next is MsgInfoBean) {
                    isPaused = false
                    if (next.targetReadStatus == 0) {
                        playAudio(next)
                    }
                }
            }
        }
    }

    /**
     * Rebinds the playing row with payload 2 while playing and 3 otherwise; nothing happens when
     * no row matches AudioPlayerNew.currentMsgId.
     */
    fun updateCurrentItem(isPlay: Boolean) {
        val current = findPlayingAudioMessage()
        if (current != null) {
            val position = adapter.data.indexOf(current) + adapter.headerLayoutCount
            if (position >= 0) {
                if (isPlay) {
                    adapter.notifyItemChanged(position, 2)
                } else {
                    adapter.notifyItemChanged(position, 3)
                }
                LogUtils.logd("mAdapterChat   notifyItemChanged updateCurrentItem")
            }
        }
    }

    /**
     * Empty hook; runs when a row's left avatar is tapped.
     */
    open fun onChatPrepared() {}

    open fun handleUiMessage(msg: Message) {}

    override fun isShowTitleBar(): Boolean = false

    fun currentTagMessage(): MsgInfoBean? {
        // layoutQuote's tag holds the message shown in the voice bar. It is null once
        // resetVoiceLayout clears it.
        if (binding?.layoutQuote?.tag is MsgInfoBean) {
            return binding?.layoutQuote?.tag as MsgInfoBean
        }
        return null
    }

    /**
     * Empty hook, reached at the end of showRemoteNotice and when initChat runs with isShowPop
     * true.
     */
    open fun onInitFinished() {}

    /**
     * Checked only before resending a failed classify 1 message.
     */
    open fun isInputEnabled() = true

    /**
     * Called by initChat right after onOrderInfoLoaded, with isRefresh equal to isResetMsg.
     */
    open fun onOrderInfoChanged(it: OrderInfoBean?, isRefresh: Boolean) {}

    // 隐藏表情和底部功能键
    fun hideFragments() {
        val transaction =
            supportFragmentManager.beginTransaction()
        binding?.btnEmoji?.isSelected = false
        binding?.btnMore?.isSelected = false
        // Only panels that are added and not hidden are hidden, and the transaction commits only
        // when one was; commitAllowingStateLoss avoids an exception if state was already saved.
        var hidden = false
        if (emojiFragment.isAdded && !emojiFragment.isHidden) {
            transaction.hide(emojiFragment)
            hidden = true
        }
        if (chatFunFragment.isAdded && !chatFunFragment.isHidden) {
            transaction.hide(chatFunFragment)
            hidden = true
        }
        if (wordFragment.isAdded && !wordFragment.isHidden) {
            transaction.hide(wordFragment)
            hidden = true
        }
        if (hidden) {
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * isResetMsg true starts over: load-more listener removed, list and presenter cache cleared,
     * orderInfo re-parsed from pendingText. Either way the presenter fetches order info, and the
     * callback updates in a fixed order: service popup, onOrderInfoLoaded, onOrderInfoChanged,
     * online status, function items.
     */
    fun initChat(isResetMsg: Boolean, isShowPop: Boolean) {
        if (isResetMsg) {
            adapter.setLoadMoreListener(null)
            adapter.clear()
            presenter.msgCache.clear()
            orderInfo = pendingText.fromJson(OrderInfoBean::class.java)
        }
        LogUtils.logd("init  setTargetId sentReceipt 5 没有 targetId 不给发送 ")
        presenter.getOrderInfo(orderInfo) { bean: OrderInfoBean? ->
            if (!bean?.orderInfoRoomBean?.studio?.contactFirst.isNullOrEmpty() && isWZH()) {
                setPopDialog(ServiceChatPopup(this, bean?.orderInfoRoomBean))
            }
            onOrderInfoLoaded(bean)
            onOrderInfoChanged(bean, isResetMsg)
            updateOnlineStatus(bean?.onLineStateOther)
            // Runs after onOrderInfoLoaded so the function items read the freshly stored
            // orderInfo.
            chatFunFragment.refreshFunItems(orderInfo)
            // Only a reset re-arms load-more and loads history; a refresh for isTalk() or
            // isProfessTalk() instead backfills greetings, marking both flags "1" before sending
            // so the next refresh does not send them again.
            if (isResetMsg) {
                isEmojiShow = false
                adapter.setLoadMoreListener(PendingVoiceCheck(this))
                presenter.loadHistory(orderInfo, null, onLoaded = HistoryLoadCallback(this))
            } else if (isTalk() || isProfessTalk()) {
                // 免费问候和订单问候未全部发送时补发
                if (!orderInfo?.userConfig?.isSendFreeGreetings.toBooleanNonNull() ||
                    !orderInfo?.userConfig?.isSendOrderGreetings.toBooleanNonNull()
                ) {
                    orderInfo?.userConfig?.isSendFreeGreetings = "1"
                    orderInfo?.userConfig?.isSendOrderGreetings = "1"
                    if (isTalk()) {
                        presenter.sendGreetings(orderInfo, adapter)
                    } else {
                        presenter.requestGreetings(2)
                    }
                }
            }
            if (isResetMsg) {
                // Posted to layoutRoot so the notice runs after the current layout pass.
                binding?.layoutRoot?.post { showRemoteNotice() }
            }
            if (isShowPop) {
                onInitFinished()
            }
        }
    }

    fun stopAudioPlayer() {
        AudioPlayerNew.stop()
    }

    /**
     * Gate checked before each input kind; the base accepts every type, and subclasses can narrow
     * it using the viewType constants.
     */
    open fun isMessageTypeSupported(type: Int) = true

    /**
     * Returns the voice UI to idle: cancels message 20 from adjustTalkLayout, hides the overlay,
     * shows btnVoice in state 1 and resets the width counter; the recorder's stop and error
     * callbacks call it too.
     */
    fun resetVoiceView() {
        handler.removeMessages(20)
        binding?.layoutPlayVoice?.viewShow(false)
        binding?.layoutVoice?.viewGone()
        binding?.btnVoice?.viewVisible()
        binding?.btnVoice?.setState(1)
        listPosition = 0
    }

    /**
     * 保存下载的视频到相册
     */
    fun saveVoiceToAlbum(downLoadInfoBean: VoiceStateBean?) {
        // The message is matched by download url in photoBrowserBean.msgList, so only media from
        // the last opened viewer list gets its androidFilePath updated.
        val msgInfoBean =
            photoBrowserBean!!.msgList?.firstOrNull { downLoadInfoBean?.downUrl == it.msgInfoExtraBean?.url }


        // API 29 and up inserts a MediaStore video row under DCIM/wzh with a timestamped .mp4 name
        // and the MIME type read from the file, then copies the bytes in 4 KB chunks. Older
        // versions copy into the public DCIM/wzh folder and ask the media scanner to index it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //android 10以上
            val path =
                Environment.DIRECTORY_DCIM + File.separator + "wzh"
            val cv = ContentValues()

            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(downLoadInfoBean?.filePath)
            val mimeType = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE
            )

            // The retriever is released right after the MIME lookup.
            retriever.release()

            // 设置文件名和 MIME 类型
            cv.put(
                MediaStore.Video.Media.DISPLAY_NAME,
                System.currentTimeMillis().toString() + ".mp4"
            )
            cv.put(MediaStore.Video.Media.MIME_TYPE, mimeType)

            // 将文件保存到 "DCIM/wzh" 目录下
            cv.put(MediaStore.Video.Media.RELATIVE_PATH, path)
            val uri = contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv
            )
            val file = File(downLoadInfoBean?.filePath)
            // The path update and success toast depend only on the source file existing, and run
            // before the copy into the new MediaStore row.
            if (file.exists()) {
                msgInfoBean?.msgInfoExtraBean?.androidFilePath = downLoadInfoBean?.filePath

                runOnUiThread {
                    onDownloadSuccess()
                }
            }
            LogUtils.logd("onTask  Complete ${downLoadInfoBean?.filePath }  exists= ${file.exists()} file=${file.length()}")
            if (uri != null) {
                try {
                    // use closes both streams even when a read or write throws; the catch then
                    // reports the error.
                    FileInputStream(file).use { inputStream ->
                    contentResolver.openOutputStream(uri).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int

                    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                        outputStream?.write(buffer, 0, bytesRead)
                    }
                    outputStream?.flush()
                    }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    toastException(e, "插入相册")
                }
            }
        } else {
            try {
                val srcFile = File(downLoadInfoBean?.filePath)
                val savePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "wzh"
                val fileName = System.currentTimeMillis().toString() + ".mp4"
                val copyResult = copyFile(srcFile, savePath, fileName)
                if (copyResult) {
                    MediaScannerConnection.scanFile(
                        this,
                        arrayOf(savePath + File.separator + fileName),
                        null
                    ) { path, uri -> onScanCompleted(path, uri) }
                }
            } catch (e: Exception) {
                toastException(e, "图片插入失败")
            }
        }
    }

    /**
     * 重置布局
     */
    fun resetVoiceLayout() {
        // Clearing the tag makes currentTagMessage return null, so the next text send is no longer
        // a quote.
        binding?.layoutQuote?.viewGone()
        binding?.tvQuote?.setText("")
        binding?.layoutQuote?.tag = null
    }

    /**
     * Appends a type 700 MsgWortBean with the given text and scrolls after the default delay.
     */
    protected fun addTipMessage(notify: String) {
        val bean = MsgWortBean()
        bean.type = 700
        bean.tips = notify
        adapter.addData(bean)
        scrollToBottom()
    }

    open fun onPrepareInit() {}

    override fun createPresenter(): PresenterChat {
        return PresenterChat(this)
    }

    /**
     * The binding is created only after super.bindView, and every view access in this class waits
     * on it.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChatTalkBinding.bind(view)
    }

    override fun isShowTitle(): Boolean {
        return showTitle
    }

    override fun getLayoutId(): Int {
        return chatLayoutId
    }

    /**
     * An event item equal to 0 refreshes order info without resetting the list.
     */
    override fun onEvent(item: Any?) {
        super.onEvent(item)
        if (item == 0) {
            initChat(false, false)
        }
    }

    override fun onPageClose() {
        super.onPageClose()
        finish()
    }

    open fun isInChatMode(): Boolean {
        return inChatMode
    }

    /**
     * Toggles one bottom panel after leaving select mode and focusing the input. An added,
     * unhidden panel is hidden with flPanel at height 0 and listener(false); otherwise it is added
     * if needed, the others hidden, the keyboard closed, flPanel shown and listener(true) called.
     * commitNowAllowingStateLoss applies it before returning.
     */
    open fun switchFunFragment(
        showFragment: Fragment,
        listener: (Boolean) -> Unit
    ) {
        setSelectMode(false)
        focusEditText()
        if (!isMessageTypeSupported(loadSize)) {
            return
        }
        binding?.btnEmoji?.isSelected = showFragment == emojiFragment
        binding?.btnWord?.isSelected = showFragment == wordFragment
        val ft = supportFragmentManager.beginTransaction()
        if (showFragment.isVisible) {
            return
        } else if (!showFragment.isHidden && showFragment.isAdded) {
            listener.invoke(false)
            ft.hide(showFragment)
            binding?.flPanel?.layoutParams?.height = 0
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
            binding?.flPanel?.viewVisible()
            listener.invoke(true)
            ft.show(showFragment)
        }
        ft.commitNowAllowingStateLoss()
    }

    /**
     * Also passed as a callback to sendHistoryAndNotifyNew in onHistoryNotify.
     */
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
        // Fills gaps in the fresh data from the previous orderInfo: orderNo when empty,
        // businessType when null, and soure whenever the two differ, so those fields carry over
        // across reloads.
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

        UpLogHelper.reportEvent("app_chat_visit", "聊天页_访问", property = upProperty)

        // When isWZH() is false or canChat is truthy, an own status that is not online shows the
        // offline tip and asks the MQTT provider to rebuild its client; reading disposable then
        // starts the poll.
        if (!isWZH() || data?.canChat.toBooleanNonNull()) {
            val onLineStateOwn = data?.onLineStateOwn
            val isRecon = onLineStateOwn?.onlineStatus
            if (!isRecon.toBooleanNonNull()) {
                binding?.layoutOfflineTip?.viewVisible()
                // 在线状态为离线时重建 mqtt 连接
                val mqttProvider: MqttProvider? = ARouterUtil.getMqttProvider()
                mqttProvider?.buildClient(
                    "聊天页面初始化检测失连重建",
                    "close_by_ClientOnlineStatus_false"
                )
            }
            // 访问以触发懒加载初始化
            disposable
        }
        adapter.updateOrderInfo(orderInfo)

        // A new loading header is inflated on every load, set as the adapter header and hidden.
        anchorView = View.inflate(this@BaseChatActivity, R.layout.item_loading_more, null)
        adapter.setHeaderView(anchorView)
        anchorView?.viewGone()

        // 数据请求完回调后刷新列表
        adapter.notifyDataSetChanged()
        LogUtils.logd("mAdapterChat   notifyDataSetChanged onUserInfoByOrderNoToIm")
    }

    /**
     * Handles request code 340, which function item 80 uses to start VideoRecordActivity.
     */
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
                // Checked after the image extra, so when both are present the bean ends up as the
                // video.
                if (data.hasExtra("key_video_path")) {
                    val videoPath = data.getStringExtra("key_video_path")
                    if (videoPath != null && videoPath.isNotEmpty()) {
                        itemBean.path = videoPath
                        itemBean.isVideo = true // 视频文件
                    }
                }

                list.add(itemBean)
                presenter.sendMediaMsgs(list, orderInfo, handler)
            }
        }
    }

    /**
     * Lists with rows and a displayType other than 2 return true at once. Otherwise classify 1
     * messages wait: history is loaded first, from the last MsgInfoBean when rows exist or from
     * scratch when none do, sendMsgByEntry runs in the load callback, and false is returned.
     */
    override fun interceptSend(
        s: String?,
        data: OrderInfoBean?,
        oldmodel: MsgInfoBean?,
        type: Int,
        msgType: String,
        item: Any?,
        msgClassify: String
    ): Boolean {
        if (adapter.data.size != 0 && presenter.displayType != 2) {
            return true
        } else if (msgClassify == "1") {
            if (adapter.data.size != 0) {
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

    /**
     * Shows the message in a non-cancelable dialog, and an empty message shows nothing.
     */
    override fun onHistoryNotify(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        val notify = object : TitltDialog.OnConfirmCallback {
            override fun onConfirm() {
                LogUtils.prints(
                    "poBubbleMsg",
                    "历史消息提醒2,source=$message"
                )
                // Only text containing Timeout makes confirming clear the list and ask the
                // presenter to resend history, with setPendingText as its callback.
                if (message.contains("Timeout")) {
                    LogUtils.printTimeOut(
                        "历史消息提醒2",
                        message,
                        orderInfo
                    )
                    // 清理会话
                    adapter.clear()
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
    fun findPlayingAudioMessage(): MultiItemEntity? {
        // Linear search for the row whose msgUid matches AudioPlayerNew.currentMsgId; null when no
        // row matches.
        return adapter.data.firstOrNull { it is MsgInfoBean && it.msgUid == AudioPlayerNew.currentMsgId }
    }

    /**
     * In chat mode the receipt is sent now unless sending is disabled; outside chat mode non-empty
     * uids are queued in msgIdSet for joinReceiptUids.
     */
    override fun onReceiptSent(msgUid: String?) {
        LogUtils.logd("$logTag ${orderInfo?.zxUser?.mobile} sentReceipt 1 ")
        if (isInChatMode()) {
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
     * Every uid is followed by a comma, so two uids give "a,b," with a trailing comma.
     */
    fun joinReceiptUids(): String {
        val stringBuffer = StringBuffer()
        for (uid in msgIdSet) {
            stringBuffer.append("$uid,")
        }
        return stringBuffer.toString()
    }

    @Synchronized
    override fun onMessageArrived(data: List<MsgInfoBean>?) {
        LogUtils.logd("messageArrived addGreetMsg ${data?.size} ")
        data?.forEach {
            var allMsgData = mutableListOf<MultiItemEntity>()
            if (!adapter?.data.isNullOrEmpty()) {
                allMsgData.addAll(adapter.data!!)
            }
            presenter.processIncomingMsg(it, orderInfo, allMsgData, adapter)
        }
    }

    /**
     * Only when the input lacks focus: requests it and moves the cursor to the end of the text.
     */
    fun focusEditText() {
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

        val msgPrefix = msgPreviewText(item, orderInfo)

        val quoteText = SpannableStringBuilder()
        quoteText.append("$msgPrefix：")
        quoteText.append(FaceManager.handlerEmojiText(msgText.first, 0.45f))

        binding?.tvQuote?.text = quoteText
        // Storing the message as the tag is what the send button reads through currentTagMessage
        // to send with content tag 11.
        binding?.layoutQuote?.tag = item

        // 关闭多选
        setSelectMode(false)
        focusEditText()
        showSoftInput(binding?.etInput)
    }

    /**
     * There is no minimum-duration check here, unlike the touch release in onTalkTouch.
     */
    fun stopRecordAndSend() {
        // 结束录音并发送
        AudioRecorder.instance.stop()
        sendVoiceMessage()
    }

    /**
     * Sends AudioRecorder.instance.recordedFile; both callers run it right after stopping the
     * recorder.
     */
    fun sendVoiceMessage() {
        UpLogHelper.reportEvent("app_chat_sent_voice", "聊天页_点击发送语音", property = upProperty)
        presenter.sendVoiceMsg(AudioRecorder.instance.recordedFile, orderInfo, handler, null)
    }

    /**
     * Reading disposable starts the poll if it was never accessed, then disposes it; download
     * observers, pending handler work and the player state listener that references this activity
     * are dropped too.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
        DownHelper.getDownLiveData().removeObservers(this)
        handler.removeCallbacksAndMessages(null)
        AudioPlayerNew.stateListener = null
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

    /**
     * Every ACTION_DOWN is checked before normal dispatch. Inside llInputBar, inputAreaTouched
     * records whether the emoji, more or word button was hit, which lets the keyboard listener
     * keep a panel open. Outside it, the keyboard and all panels close and flPanel collapses to
     * height 0.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 检查触摸事件是否在输入区域内
            if (KeyboardUtil.isContainsEve(binding?.llInputBar, ev)) {
                // 触摸在输入区域，不隐藏输入法
                var containsEve = false
                if (KeyboardUtil.isContainsEve(binding?.btnEmoji, ev)
                    || KeyboardUtil.isContainsEve(binding?.btnMore, ev)
                    || KeyboardUtil.isContainsEve(binding?.btnWord, ev)) {
                    containsEve = true
                }
                inputAreaTouched = containsEve
            } else {
                // 触摸在其他区域，隐藏输入法
                inputAreaTouched = false
                hideSoftInput(binding?.etInput)
                // 隐藏输入法时自动隐藏FunLayout
                hideFragments()
                if (binding != null && binding?.flPanel != null) {
                    binding?.flPanel?.viewGone()
                    if (binding != null && binding?.flPanel != null) {
                        binding?.flPanel?.layoutParams?.height = 0
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Dispatch on event.what: 4 and 50000 carry a MsgInfoBean, 5 a NotifyMsgBean, 290 and 1000 a
     * JsCallParamsBean, while 911, 910 and 930 use no payload.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            4 -> {
                event.msg.let {
                    val model = it as MsgInfoBean
                    // Every code 4 event runs onReconnected, which changes the hint only if it
                    // still shows the offline text.
                    model.progress=100
                    onReconnected()
                    when (model.msgClassify) {
                        "3" -> {
                            // Classify 3 type 7 triggers a lost-history check; classify 6
                            // recall_msg_success looks up the row off the main thread and rebinds
                            // it with payload "10".
                            if ("7" == model.msgType) {
                                LogUtils.logd("getHistoryLost 被重连msg触发")
                                getHistoryLost(null)
                            }
                        }
                        "6" -> {
                            if ("recall_msg_success" == model.name) {
                                val msgInfo = model
                                scope.launch {
                                    val position =
                                        withContext(Dispatchers.IO) { MessageIndexFinder(this@BaseChatActivity, Ref.ObjectRef<MsgInfoBean>().apply { element = msgInfo }).invoke(this) }
                                    adapter.notifyItemChanged(position, "10")
                                    LogUtils.logd("mAdapterChat   notifyItemChanged MSG_CLASSIFY_ORDER")
                                }
                            }
                        }
                    }
                    // Messages for another chat skip all list handling and go only to notifyMsg.
                    val currentChat = model.isCurrentChat(getOrderInfo())
                    if (currentChat) {
                        val oldSize = adapter.data.size
                        // A message whose lastMsgUid the presenter already knows is inserted
                        // directly; otherwise the gap is filled through getHistoryLost when
                        // shouldLoadLost allows.
                        val lostFlag = if (isAutoScroll && !presenter.isMsgUidKnown(model.lastMsgUid)) {
                            isAutoScroll = false
                            1
                        } else {
                            0
                        }
                        if (presenter.isMsgUidKnown(model.lastMsgUid) && lostFlag == 0) {
                            LogUtils.logd("MSG_CHAT_ARRIVE messageArrived " + model.content)
                            val isAddList = presenter.insertMessage(model, adapter.data, adapter, getOrderInfo())
                            val newSize = adapter.data.size

                            handleRecordNotify(model)
                            LogUtils.logd("getHistoryLost recordSwitch isAddList=" + isAddList + " oldSize" + oldSize + " newSize=" + newSize)
                            // newSize − oldSize rows were added; the counter check starts that far
                            // past the last visible row, and the list trims and scrolls only when
                            // it reports the bottom and the message is in the list.
                            model.let { message ->
                                if (setMsgViewTextBottom(newSize - oldSize)) {
                                    if (adapter.data.contains(message)) {
                                        msgLimit()
                                        scrollToBottom()
                                    }
                                }
                            }
                        } else {
                            LogUtils.logd("getHistoryLost recordSwitch  被缺失消息触发")
                            if (presenter.shouldLoadLost(model, true)) {
                                LogUtils.logd("getHistoryLost  被缺失消息触发2")
                                getHistoryLost(model)
                            }
                        }

                        if (presenter.shouldLoadLost(model, true) && unreadCount2 == 1) {
                            unreadCount2 = 2
                        }

                        // This switch runs for every current-chat message, whether it was inserted
                        // above or triggered a history load.
                        when (model.msgClassify) {
                            "1" -> {
                                setMsgViewTextBottom()
                                forwardFlag(false)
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
                                        setMsgViewTextBottom()
                                        forwardFlag(false)
                                    }
                                }
                            }
                            "6" -> {
                                // talking_change_info refreshes order info; the new-order and
                                // greetings names also fetch lost history first for
                                // isProfessWzhTalk(); agreement changes of contract type 3 or 5
                                // refresh only for isProfessWzhTalk().
                                when (model.name) {
                                    "talking_change_info" -> {
                                        if (currentChat) {
                                            initChat(false, false)
                                        }
                                    }
                                    "talking_change_new_order",
                                    "talking_update_greetings" -> {
                                        if (currentChat) {
                                            if (isProfessWzhTalk()) {
                                                LogUtils.logd("getHistoryLost  " + model.name + "消息触发")
                                                getHistoryLost(null)
                                            }
                                            initChat(false, false)
                                        }
                                    }
                                    "talking_dnd_change" -> {
                                        // return leaves onMessageEvent entirely when isTalk() is
                                        // false.
                                        if (!isTalk()) return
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
                                                initChat(false, false)
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        notifyMsg(model, this, true)
                    }
                }
            }
            5 -> {
                // The notice belongs to this chat when its moblie matches zxUser for
                // isProfessWzhTalk(), or consultantuser otherwise; it is then added as a new, not
                // resent, message.
                if (event.msg is NotifyMsgBean) {
                    val notifyMsgBean = event.msg as NotifyMsgBean
                    val msgInfoBean = notifyMsgBean.msgInfoBean
                    if (msgInfoBean?.msgInfoExtraBean == null && msgInfoBean != null) {
                        msgInfoBean.msgInfoExtraBean = msgInfoBean.extra?.let { fromJson<MsgInfoExtraBean>(it) }
                    }
                    val isCurrentChat = if (isProfessWzhTalk()) {
                        notifyMsgBean.moblie == getOrderInfo()?.zxUser?.mobile
                    } else {
                        notifyMsgBean.moblie == getOrderInfo()?.consultantuser?.mobile
                    }
                    LogUtils.logd(logTag + "  recordSwitch add 2 isCurrentChat=" + isCurrentChat)
                    if (isCurrentChat && msgInfoBean != null) {
                        addMessage(msgInfoBean, false)
                    }
                }
            }
            911 -> {
                LogUtils.logd("mqtt 掉线 ")
                onDisconnected()
            }
            910 -> {
                LogUtils.logd("getHistoryLost 被eventBus 重连成功触发 ")
                getHistoryLost(null)  // 重连查询
            }
            50000 -> {
                val msg1 = event.msg as MsgInfoBean
                onMessageUpdated(msg1)
            }
            290 -> {
                if (event.msg != null && event.msg is JsCallParamsBean) {
                    val jsCallParamsBean = event.msg as JsCallParamsBean

                    // An empty consultantData sends type 113, otherwise 1130; both use msgType 7
                    // and the default content string.
                    if (jsCallParamsBean.consultantData.isNullOrEmpty()) {
                        presenter.sendMessage(
                            getString(R.string.content_msg_default),
                            getOrderInfo(),
                            null,
                            113,
                            "7",
                            jsCallParamsBean
                        )
                    }else{
                        presenter.sendMessage(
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
                // A missing orderNo is filled from the current order. Ready agreement JSON is sent
                // directly when it has msgContent; otherwise, with an orderNo and a type, the
                // presenter creates the agreement first, and documentType takes precedence over
                // type.
                if (event.msg is JsCallParamsBean) {
                    var agreementParamsBean = event.msg as JsCallParamsBean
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
                        if (agreementParamsBean.type != null || agreementParamsBean.documentType != null) {
                            val type: String =
                                agreementParamsBean.documentType ?: agreementParamsBean.type.toString()
                            presenter.createAgreement(
                                agreementParamsBean.orderNo!!,
                                type.getEmpty()
                            ) {
                                sendAgreementMsg(it)
                            }

                        }

                    }
                }


            }
            930 -> {
                // Refreshes locally, then sends a classify 6 talking_change_info message, the same
                // name that the classify 6 branch above answers with initChat.
                initChat(false, false)
                presenter.sendMessage(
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

    /**
     * Reinitialises only when the new intent's order number differs from the current one; the new
     * JSON goes through pendingText so initChat(true, false) parses it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        anchorView?.isSelected = false
        setIntent(intent)
        var orderInfo = intent.getStringExtra("orderInfoBean")
        var oldorderInfo = orderInfo?.let { fromJson<OrderInfoBean>(it) }
        if (getOrderInfo()?.orderNo != oldorderInfo?.orderNo) {
            setPendingText(orderInfo)
            initChat(true, false)
        }
    }


    /**
     * Stops playback, clears isPaused and pending message 300, and clears isFirstLoad so the next
     * onResume refreshes order info.
     */
    override fun onPause() {
        super.onPause()
        AudioPlayerNew.stop()
        isPaused = false
        handler.removeMessages(300)
        isFirstLoad = false
        firstLoad = false
        LogUtils.logd("onPause   isWindowShow= " + isPaused)
    }

    /**
     * Resumes the viewer's video if onStop paused it, refetches user info when ivRefreshOrder is
     * marked selected, and asks MQTT to reconnect on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstLoad) {
            LogUtils.logd("onResume   isWindowShow= " + isFirstLoad)
            isFirstLoad = true
            initChat(false, false)
        }
        firstLoad = true

        if (binding?.viewPlayerPaused?.isSelected.toBooleanNonNull()) {
            binding?.viewPlayerPaused?.isSelected = false
            imgPop?.player?.play()
        }
        if (binding?.ivRefreshOrder?.isSelected.toBooleanNonNull()) {
            binding?.ivRefreshOrder?.isSelected = false
            presenter.fetchUserInfoByOrder(getOrderInfo()?.orderNo, getOrderInfo()?.businessType) { orderInfoBean: OrderInfoBean? ->
                getOrderInfo()?.zxUser = (orderInfoBean?.zxUser)
                getOrderInfo()?.consultantuser = (orderInfoBean?.consultantuser)
                // A non-empty updateOrderNo replaces the current order number.
                if (orderInfoBean?.updateOrderNo.isNullOrEmpty().not()) getOrderInfo()?.orderNo =
                    orderInfoBean?.updateOrderNo
                getOrderInfo()?.zxUser?.userKey?.let {
                    ARouterUtil.getRouterConfig()?.updateDndUser(it,
                        orderInfoBean?.userConfig?.isDnd.toBooleanNonNull())
                }
                updateOnlineStatus(getOrderInfo()?.onLineStateOther)
            }
        }
        val mqttProvider = ARouterUtil.getMqttProvider()
        mqttProvider?.reconnect("聊天页面")
    }

    /**
     * viewPlayerPaused's selected flag is the marker onResume checks before resuming the viewer.
     */
    override fun onStop() {
        super.onStop()

        firstLoad = false
        val open = imgPop?.isShowing.toBooleanNonNull()
        if (open) {
            binding?.viewPlayerPaused?.isSelected = true
            imgPop?.player?.pause()
        }
    }

    /**
     * Handler message 989 serves as a 10 s in-flight guard: while it is pending, further calls are
     * ignored; it is removed when this lookup finishes or when onMoreMsg receives a page.
     */
    fun getHistoryLost(item: MsgInfoBean?) {
        if (handler.hasMessages(989).not()) {
            LogUtils.logd("getHistoryLost 989 ")
            handler.sendEmptyMessageDelayed(989, 10000)
            var msgInfoBean: MsgInfoBean? = null
            // The anchor is the first row among the first 50 that has status 1 and a lastMsgUid
            // the presenter does not know, or the passed item when there is none.
            g_2.just("").subscribeOn(Schedulers.io())
                .map {
                    //条目是否时消息实例
                    val lastMsg = adapterChat.data.take(50).firstOrNull { entity ->
                        entity is MsgInfoBean && entity.status == "1" &&
                                !entity.lastMsgUid.isNullOrEmpty() &&
                                !(presenter as PresenterChat).isMsgUidKnown(entity.lastMsgUid)
                    } ?: item
                    // The query starts from the last status 1 row older than the anchor, or the
                    // newest status 1 row when there is no anchor; with no match the timestamp
                    // sent is null.
                    val previousMsg = adapterChat.data.lastOrNull { entity ->
                        if (lastMsg == null) {
                            entity is MsgInfoBean && entity.status == "1"
                        } else {
                            entity is MsgInfoBean && entity.status == "1" &&
                                    entity.msgTimestamp.toLongOrZero() < (lastMsg as MsgInfoBean).msgTimestamp.toLongOrZero()
                        }
                    }
                    if (previousMsg != null) {
                        msgInfoBean = previousMsg as MsgInfoBean
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<String> {
                        handler.removeMessages(989)
                        presenter.sendHistoryLostMsg(it, msgInfoBean?.msgTimestamp)
                    },
                    Consumer<Throwable> {
                    })
        }
    }

    fun setPopDialog(servicePopup: ServiceChatPopup?) {
        this.dialog = servicePopup
    }

    /**
     * Applies a history page. An empty page still runs onPrepareInit when the list is empty, plus
     * the record check.
     */
    override fun onMoreMsg(
        resultList: MutableList<MultiItemEntity>,
        direction: String,
        lastMsg: MsgInfoBean?
    ) {
        handler.removeMessages(989)

        val initialCount = adapterChat.data.size
        if (resultList.isEmpty()) {
            if (initialCount == 0) {
                onPrepareInit()
            }
            isRecordLastMsg(true)
        } else {
            var isSrcollToBottom = false
            // direction 0 prepends older rows, scrolling and calling onPrepareInit only when the
            // list had been empty; any other direction rebuilds or appends off the main thread.
            if (direction == "0") {
                isSrcollToBottom = initialCount == 0
                adapterChat.addData(0, resultList)
                if (isSrcollToBottom) {
                    scrollToBottom(0)
                    onPrepareInit()
                }
            } else {
                g_2.just(ArrayList<MultiItemEntity>()).subscribeOn(Schedulers.io())
                    .map { list ->
                        // keeps the items up to lastMsg, the loaded ones follow it
                        val data = adapterChat.data
                        val index = data.indexOf(lastMsg)
                        // Example: 10 rows with lastMsg at index 6 keeps rows 0–6, puts the page
                        // after them, drops rows 7–9 and forces a scroll; lastMsg at index 9 or
                        // absent simply appends the page.
                        if (index >= 0 && index < data.size - 1) {
                            list.addAll(data.subList(0, index + 1))
                            isSrcollToBottom = true
                        }
                        list
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<ArrayList<MultiItemEntity>> { list ->
                        if (!list.isNullOrEmpty()) {
                            list.addAll(resultList)
                            adapterChat.setNewData(list)
                        } else {
                            adapterChat.addData(resultList)
                        }
                        if (isSrcollToBottom.not()) {
                            // When not forced, the counter check decides scrolling, and a record
                            // notice can still turn it on.
                            isSrcollToBottom = setMsgViewTextBottom(resultList.size)
                        }
                        isSrcollToBottom = isRecordLastMsg(isSrcollToBottom)
                        if (isSrcollToBottom) {
                            scrollToBottom(0)
                        }
                    }, Consumer<Throwable> { t ->
                    })
            }
        }
    }

    /**
     * Posted on handler, so even a 0 delay runs on a later loop pass after pending layout work.
     */
    fun scrollToBottom(delay: Long = scrollDelay.toLong()) {
        val activity: BaseChatActivity = this@BaseChatActivity
        handler.postDelayed({ activity.scrollToBottomAndHideNew() }, delay)
    }

    override fun getTitleBarColor(): Int {
        return backgroundColor
    }


    /**
     * Unknown or null models are ignored; otherwise the row is removed and its msgUid passed to
     * removeMsgUids.
     */
    override fun removeMessage(model: MsgInfoBean?) {
        val indexOf = adapterChat.data.indexOf(model)
        if (indexOf < 0) return
        adapterChat.remove(indexOf)
        presenter.removeMsgUids(mutableListOf<String>().apply {
            add(model?.msgUid.getEmpty())
        })
    }

    fun setUnreadCount2(count: Int) {
        unreadCount2 = count
    }

    /**
     * Wires every input control; it runs after initViewAndData, which set up the adapter,
     * fragments and binding it relies on.
     */
    override fun initListener() {
        binding?.ivBack?.setOnClickListener { onBackClicked(it) }

        binding?.tvTopOrder?.setOnClickListener { onOrderCapsuleClick(it) }
        // While the new-message counter is visible, any scroll schedules a scroll to the bottom
        // after the default delay, which also hides the counter.
        binding?.recyclerView?.addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (binding?.tvNewMsg?.isVisiable().toBooleanNonNull()) {
                    scrollToBottom()
                }
            }
        })
        binding?.tvNewMsg?.setOnClickListener { onDelayClicked(it) }
        // adapterType 40 closes the panels, 50 sends the text (special 60 also reports an event),
        // and 60 creates an agreement (special 70) or diagnosis (special 80) before sending the
        // default content; sFlag closes the panels afterwards.
        wordFragment.setOnWordClickListener { bean, sFlag ->
            bean?.let {
                when (it.adapterType) {
                    40 -> {
                        hideFragments()
                    }
                    50 -> {
                        if (it.special == 60) {
                            UpLogHelper.reportEvent("talkpro_sent_hot_line", "聊天页_点击发送求助热线")
                        }
                        getPresenter().sendMessage(it.message, getOrderInfo())
                    }
                    60 -> {
                        val content = getString(R.string.content_msg_default)
                        when (it.special) {
                            70 -> getPresenter().createAgreement(getEmpty(getOrderInfo()?.orderNo), "1") {
                                getPresenter().sendMessage(content, getOrderInfo())
                            }
                            80 -> getPresenter().createDiagnose(getEmpty(getOrderInfo()?.orderNo)) {
                                getPresenter().sendMessage(content, getOrderInfo())
                            }
                        }
                    }
                }
            }
            if (sFlag) hideFragments()
        }
        // Function-grid items dispatch on videoType; call items 1, 8 and 10 pass the video type
        // gate and checkCanCall before the call popup.
        chatFunFragment.setItemClickListener {
            when (it.videoType) {
                1 -> {
                    if(isMessageTypeSupported(viewTypeVideo)) checkCanCall { showCallPop(it) }
                }
                8 -> {
                    if(isMessageTypeSupported(viewTypeVideo)) checkCanCall { showCallPop(it) }
                }
                10 -> {
                    if(isMessageTypeSupported(viewTypeVideo)) checkCanCall { showCallPop(it) }
                }
                30 -> {
                    UpLogHelper.reportEvent("app_chat_recommend", "app_聊天_加号_推荐业务", property = upProperty)
                    (ApiH5.instance.hostH5 + "zxs/index.html?#/recommend-business?").jumpUrlWeb(this, from = "chat")
                }
                40 -> {
                    UpLogHelper.reportEvent("app_chat_consultant", "app_聊天_加号_推荐咨询师", property = upProperty)
                    val param= JsCallParamsBean().apply {
                        title="匹配咨询师"
                        description="快速查找自己最合适的咨询师"
                        path = "cp/index.html?funId=7&hasCover=1#/index"
                        type = 1
                        imgRes = R.mipmap.ic_launcher_chat
                    }

                    createPop(this, R.layout.dialog_teacher,true){ view, pop ->
                        view?.setOnClickListener { pop.dismiss(); param.path?.jumpUrlWeb(this, from = "chat") }
                    }
                }
                50 -> {
                    UpLogHelper.reportEvent("app_chat_qna", "app_聊天_加号_常见问题", property = upProperty)
                    "zixun/index.html?#/faq".jumpUrlWeb(this, from = "chat")
                }
                60 -> {
                    UpLogHelper.reportEvent("app_chat_contactUs", "app_聊天_加号_联系客服", property = upProperty)
                    if(dialog == null) {
                        if(!getOrderInfo()?.orderInfoRoomBean?.studio?.contactFirst.isNullOrEmpty()) {
                            dialog = ServiceChatPopup(this, getOrderInfo()?.orderInfoRoomBean).also {
                                it.show()
                            }
                        } else showToast("暂不支持客服")
                    } else dialog?.show()
                }
                70 -> {
                    if(isMessageTypeSupported(viewTypeImage)) {
                        getWritePermiss(true, "当前操作需要读取您的系统相册，开启后支持便捷上传图片，可随时关闭") {
                            // Up to nine items; the picked results arrive in mediaPickerLauncher's
                            // callback.
                            mediaPickerLauncher.launch(Matisse(maxSelectable = 9))
                        }
                    }
                }
                80 -> {
                    if(isMessageTypeSupported(viewTypeVoice)) {
                        getCarmePermission(false, "为确保画面正常获取，建议您同意并开启", null, true) {
                            // Request code 340 is the one onActivityResult handles.
                            startActivityForResult(Intent(this, VideoRecordActivity::class.java), 340)
                        }
                    }
                }
                // 120 and 130 send fixed cards with the support text as type 113, msgType 7.
                120 -> {
                    val param= JsCallParamsBean().apply {
                        title="你有一笔超时订单待支付"
                        description="超时时长：25分钟"
                        subDescription="超时费用：89元"
                        path = "cp/index.html?funId=7&hasCover=1#/index"
                        type = 1
                        imgRes = R.mipmap.ic_launcher_chat
                    }
                    getPresenter().sendMessage(getString(R.string.text_msg_support), getOrderInfo(), null, 113, "7", param)
                }
                130 -> {
                    val param= JsCallParamsBean().apply {
                        title="请确认老师给你预留的预约时间"
                        description="日期：2021年8月31日"
                        subDescription="时间：18：05-18：30"
                        path = "cp/index.html?funId=7&hasCover=1#/index"
                        type = 1
                        imgRes = R.mipmap.ic_launcher_chat
                    }
                    getPresenter().sendMessage(getString(R.string.text_msg_support), getOrderInfo(), null, 113, "7", param)
                }
                140 -> {//查看订单
                    UpLogHelper.reportEvent("talkpro_click_check_order", "聊天页_点击查看订单", property = upProperty)

                    "talkpro/index.html#/talkpro/client-order?orderNo=${getOrderInfo()?.orderNo}".jumpUrlWeb(this, from = "chat")
                }
                150 -> showAgreetPop(it)
                160 -> {
                    // A disabled item only explains: no recordable order, or no agreement of type
                    // 3 or 5; an enabled item opens the record call popup.
                    if(it.isDisable) {
                        var agreetNameBean: AgreetNameBean? = null
                        if(!getOrderInfo()?.canRecord.toBooleanNonNull()) showToast("目前暂无可发起的订单哦") else {
                            getOrderInfo()?.agreementTypes?.let {
                                agreetNameBean = it.find { bean ->
                                    bean.type == "3" || bean.type == "5"
                                }
                            }
                            if(agreetNameBean == null) showToast("暂未签署录制同意书，无法发起哦")
                        }
                    } else showCallPopRecord(it)
                }
                170 -> {
                    if(it.isDisable) showToast("暂无可记录的订单")
                    else {
                        "talk/index.html?#/talk/caseNoteManagement?userId=${getOrderInfo()?.userConfig?.userId}".jumpUrlWeb(this, from = "chat")
                    }
                }
                180 -> {
                    getPresenter().getConsultantDetail(getEmpty(getOrderInfo()?.orderInfoRoomBean?.consultant?.id)) {
                        LogUtils.logd("showConsultantDetail $it")
                    }
                }
                190 -> {
                    val userId = getOrderInfo()?.orderInfoRoomBean?.userId
                    val consultantId = getOrderInfo()?.orderInfoRoomBean?.consultant?.id
                    val url = "/zixun/index.html#/supervision-order-report?userId=${userId}&consultantId=${consultantId}"
                    url.jumpUrlWeb(this, from = "chat")
                }
            }
        }
        // Blank text or an unsupported text type sends nothing.
        binding?.btnSend?.isInvalidClick{ _ ->
            val msg = binding?.etInput?.text.toString()
            if(msg.isBlank() || !isMessageTypeSupported(viewTypeText)) return@isInvalidClick
            msg.let {
                // Example: 1,030 characters are refused with a toast naming 6 over the limit.
                if (it.isNotEmpty() && it.length > 1024) //限制文字不能超过1024
                    showToast("内容字数已超过限制！（超了${it.length - 1024}）个字")
                else {
                    // A pending quote clears the quote bar and switches the content tag to 11, and
                    // the quoted message goes along as currentOrderBean.
                    currentTagMessage().let {
                        var tag = "1"
                        if(it!=null) {
                            resetVoiceLayout()
                            tag = "11"
                        }
                        getPresenter().sendMessage(msg, getOrderInfo(), content = tag,
                        currentOrderBean = it)
                    }
                    binding?.etInput?.setText("")
                }
            }
        }
        // Any text hides the function panel and swaps btnMore for btnSend; empty text swaps them
        // back.
        binding?.etInput?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                if (!s.isNullOrEmpty()) {
                    if (chatFunFragment.isAdded && !chatFunFragment.isHidden) {
                        supportFragmentManager.beginTransaction().run {
                            hide(chatFunFragment)
                            commit()
                        }
                    }
                    // The marker text opens RtcPop and clears the field 1 s later.
                    if (s.contains("wwyy_zixun_rtc")) {
                        //延时清空输入框中的标记内容
                        handler.postDelayed({
                            binding?.etInput?.setText("")
                        }, 1000)
                        RtcPop(this@BaseChatActivity) {

                        }.show()
                    }
                    binding?.btnSend?.viewShow(true)
                    binding?.btnMore?.viewShow(false)
                } else {
                    binding?.btnSend?.viewShow(false)
                    binding?.btnMore?.viewShow(true)
                }
            }
        })
        binding?.btnMore?.setOnClickListener { onFunClick(it) }
        binding?.btnEmoji?.setOnClickListener { onEmojiPanelClick(it) }

        binding?.ivQuoteClose?.setOnClickListener { onVoiceClicked(it) }

        emojiFragment.setOnEmojiClickListener(object : OnEmojiClickListener {
            override fun onEmojiClick(emoj: EmojiBean) {
                val builder = FaceManager.handlerEmojiText(emoj.filter)
                binding?.etInput?.editableText?.insert(
                    binding?.etInput?.selectionStart.toIntOrZero(),
                    builder
                )
            }

            // If the character before the cursor is ']' and the nearest '[' before it starts a
            // token FaceManager recognises, the whole token is removed; otherwise one character
            // is. Example: "hi[smile]" with the cursor at 9 removes 7 characters when [smile] is
            // recognised.
            override fun onDeleteClick() {//删除表情
                val selection = binding?.etInput?.selectionStart.toIntOrZero()
                val text = binding?.etInput?.text
                if (selection <= 0) return
                //光标前是完整表情时整体删除
                if (text != null && text[selection - 1] == ']') {
                    // The scan stops at the first '[' found, whether or not it forms a face.
                    for (i in selection - 2 downTo 0) {
                        if (text[i] == '[') {
                            val face = text.subSequence(i, selection).toString()
                            if (FaceManager.isFaceChar(face)) {
                                text.delete(i, selection)
                                return
                            }
                            break
                        }
                    }
                }
                if (text != null) {
                    text.delete(selection - 1, selection)
                }
            }
        })

        // Long presses are registered on row children, plain clicks on whole rows, and child
        // clicks on bubble sub-views.
        adapter.setOnItemChildLongClickListener { adapter, view, position ->
            onItemLongClick(adapter, view, position)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemSelectClick(adapter, view, position)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        binding?.ivSetting?.setOnClickListener { onSettingClicked(it) }
    }

    override fun onSendResult(model: MsgInfoBean?, baseResult: BaseResult<String>) {
    }

    /**
     * 按住录音时切换提示的显示状态
     * @param isContain Boolean
     * @param layout ConstraintLayout.LayoutParams
     */
    fun switchVoiceMode(isContain: Boolean, layout: ConstraintLayout.LayoutParams?) {
        binding?.tvContainHint?.viewShow(isContain)
        binding?.tvOutsideHint?.viewShow(!isContain)
        binding?.cancelView?.isPressed = !isContain
        binding?.cancelIcon?.isPressed = !isContain
        // Inside and outside each set their own panel and button colours and visualizer state;
        // only the outside state shrinks the bar to 73 dp, and the inside state leaves the width
        // to the caller.
        if (isContain) {
            //语音层颜色改变
            binding?.voicePanelBg?.setBackgroundColor(Color.parseColor("#7591FF"))
            binding?.recordButton?.setBackgroundColor(Color.WHITE)

            binding?.visualizer?.setAllVisiable()
        } else {
            binding?.voicePanelBg?.setBackgroundColor(colorRes(ResColor.red_ff5d7d))
            binding?.visualizer?.setLineVisiable(View.GONE)
            binding?.recordButton?.setBackgroundColor(Color.parseColor("#3E4043"))
            layout?.width = dip(73)
        }
    }

    /**
     * Also fed by the DownHelper live data registered in initViewAndData. Only downStatus 8 acts:
     * the last row with the same downloadId is handled by type—3 decodes the file for
     * spotViewBitmap, 2 records the download and rebinds, and 5 toasts and saves to the album.
     */
    override fun update(observable: Observable?, o: Any?) {
        when (o) {
            is VoiceStateBean -> {
                when (o.downStatus) {
                    8 -> {
                        val msg = adapter.data.findLast {
                            it is MsgInfoBean && o.downloadId == it.downloadId
                        }
                        if (msg is MsgInfoBean) {
                            when (msg.msgType) {
                                "3" -> {
                                    try {
                                        val bitmap = BitmapFactory.decodeFile(o.filePath)
                                        bitmap!!.spotViewBitmap(this) { }
                                    } catch (e: Exception) {
                                        e.toastException("图片出错")
                                    }
                                }

                                "2" -> {
                                    presenter.updateDownloadedMsg(msg)
                                    onMessageUpdated(msg)
                                }

                                "5" -> {
                                    ToastDialog.show("已保存", true)
                                    saveVoiceToAlbum(o)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forces the picker to register, hooks download updates and reads the pending order JSON, then
     * sets up the list, input styling, keyboard listener, hold-to-talk handling and audio
     * callbacks.
     */
    override fun initViewAndData() {
        mediaPickerLauncher
        DownHelper.getDownLiveData().observe(this) { update(null, it) }
        setPendingText(intent?.getStringExtra("orderInfoBean"))

        resetVoiceView()

        binding?.etInput?.typeface = Typeface.DEFAULT

        binding?.tvNotice?.cornerColor(Color.WHITE, dip(20), 0, 0, dip(20))
        binding?.recyclerView?.layoutManager = getLayoutManager()
        getLayoutManager().reverseLayout = false
        getLayoutManager().stackFromEnd = true
        binding?.recyclerView?.adapter = adapter
        binding?.ivIndicator?.viewVisible()
        binding?.tvTag?.solidColor(colorRes(ResColor.chat_color), dp = dip(3))
        binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)

        // More than two input lines switch the box from fully rounded to a 10 dp corner radius.
        binding?.etInput?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(t: String?) {
                if (binding?.etInput?.lineCount.toIntOrZero() > 2) {
                    binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), dp = dip(10))
                } else {
                    binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)
                }
            }
        })

        KeyboardUtil.setOnKeyBoardListener(binding?.layoutRoot, binding?.flPanel,
            object : KeyBoardListener {
                // Keyboard shown: flPanel is made visible and the panels hidden. Keyboard hidden
                // after a tap on emoji, more or word: flPanel is sized for the showing panel—240
                // dp, 135 dp per getSpanCount (2 gives 270 dp), or 300 dp. Any other hide
                // collapses flPanel.
                override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                    LogUtils.logd("onKeyboardChange isShow=$isShow  keyboardHeight=$keyboardHeight")
                    if (isShow) {
                        binding?.flPanel?.viewVisible()
                        hideFragments()
                    } else if (isInputAreaTouched()) {
                        setInputAreaTouched(false)
                        if (emojiFragment.isAdded && !emojiFragment.isHidden) {
                            binding?.flPanel?.layoutParams?.height = dip(240)
                        } else if (chatFunFragment.isAdded && !chatFunFragment.isHidden) {
                            binding?.flPanel?.layoutParams?.height =
                                dip(135) * chatFunFragment.getSpanCount()
                        } else if (wordFragment.isAdded && !wordFragment.isHidden) {
                            binding?.flPanel?.layoutParams?.height = dip(300)
                        } else {
                            binding?.flPanel?.viewGone()
                        }
                    } else {
                        binding?.flPanel?.viewGone()
                    }
                }
            }
        )

        if (isProfessWzhTalk()) {
            binding?.ivProfessTag?.viewVisible()
        } else {
            binding?.ivProfessTag?.viewGone()
        }

        binding?.maskView?.setOnClickListener { }

        binding?.llInputBox?.toSolidColor(Color.parseColor("#EAECF1"), dp = dip(8))
        binding?.tvAction?.gradientRound(
            Color.parseColor("#FF53FA"),
            colorRes(ResColor.default_red)
        )
        binding?.tvRedHint?.cornerColor(
            colorRes(ResColor.red_ff5d7d_15),
            dip(20),
            dip(20),
            0,
            dip(20)
        )
        AudioPlayerNew.registerBlueObserver()

        if (isProfessTalk()) binding?.contentLayout?.setPadding(0, dip(16), 0, 0) else binding?.contentLayout?.setPadding(0, dip(8), 0, 0)

        binding?.ivEarpiece?.viewShow(!SystemUtil.isSpeakerphoneOn())

        binding?.ivBack?.setOnClickListener {
            KeyboardUtil.closeKeyboard(this)
            finish()
        }

        binding?.statusBar?.layoutParams?.height = getStatusBarHeight()

        binding?.tvHoldToTalk?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)
        // Voice mode swaps the text field for the hold-to-talk bar and hides the panel; the
        // selected flag is the only record of the mode.
        binding?.ivVoiceSwitch?.setOnClickListener {
            //切换语音模式时，隐藏软键盘
            KeyboardUtil.closeKeyboard(this)
            val voiceMode = !it.isSelected
            it.isSelected = voiceMode
            binding?.tvHoldToTalk?.isVisible = voiceMode
            binding?.etInput?.isVisible = !voiceMode
            if (voiceMode) {
                binding?.flPanel?.viewGone()
            }
        }
        var layout = binding?.voiceLayout?.layoutParams as ConstraintLayout.LayoutParams?
        // onTalkTouch shows the recording panel, starts and stops the recorder and sends the clip.
        val talkLayout = Ref.ObjectRef<ConstraintLayout.LayoutParams>().apply { element = layout }
        // Down stops playback and starts recording through onTalkTouch. Moves only restyle by
        // whether the finger is within the button's own bounds. Up inside the button lets
        // onTalkTouch stop and send after its own voicePanelBg check; up outside or cancel
        // discards the recording.
        binding?.tvHoldToTalk?.setOnTouchListener { v, event ->
            // 手指是否仍在按钮范围内
            val isContain = event.x >= 0 && event.x <= v.width && event.y >= 0 && event.y <= v.height
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtils.logd("AudioRecord3Help onTouch ACTION_DOWN ")
                    // 中断正在播放语音
                    AudioPlayerNew.stop()
                    onTalkTouch(talkLayout, v, event)
                    switchVoiceMode(true, layout)
                }

                MotionEvent.ACTION_MOVE -> {
                    switchVoiceMode(isContain, layout)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    LogUtils.logd("AudioRecord3Help onTouch ACTION_UP ")
                    if (isContain && event.action == MotionEvent.ACTION_UP) {
                        onTalkTouch(talkLayout, v, event)
                    } else {
                        AudioRecorder.instance.releaseRecord()
                    }
                    // Every release resets the style to the inside state.
                    switchVoiceMode(true, layout)
                }
            }
            return@setOnTouchListener true
        }

        // Amplitude drives the visualizer; stop and error both reset the voice UI, and error also
        // toasts its text.
        AudioRecorder.instance.setRecordListener(object : AudioRecordListener {
            override fun onStartRecord(output: File?) {
                LogUtils.logd("AudioRecorder onStartRecord absolutePath=${output?.absolutePath}  ")
            }

            override fun onRecordProgress(mills: Long, amp: Int) {
                LogUtils.logd("AudioRecorder onRecordProgress amp=$amp   $mills")
                binding?.visualizer?.setAmplitude(amp)
            }

            override fun onStopRecord(output: File?) {
                LogUtils.logd("AudioRecorder onStopRecord absolutePath=${output?.absolutePath}  ")
                resetVoiceView()
            }

            override fun onError(throwable: String?) {
                showToast(throwable.getEmpty())
                LogUtils.logd("AudioRecorder onError throwable=$throwable  ")
                resetVoiceView()
            }
        })
        // State 3 marks the row as playing and any other state as not; state 5 also schedules
        // handler message 300 after 300 ms, and message 400 is cleared on every change.
        AudioPlayerNew.stateListener = {
            handler.removeMessages(400)
            val isPlaying = it == 3
            updateCurrentItem(isPlaying)
            if (it == 5) {
                handler.sendEmptyMessageDelayed(300, 300)
            }
        }
        binding?.tvChatTag?.toSolidColor(colorRes(ResColor.chat_color), isRound = true)
        binding?.btnWord?.setOnClickListener {
            KeyboardUtil.closeKeyboard(this)
            // Added by switchFunFragment into fra_chat_fun, the container of the emoji and function
            // panels.
            resumeWordFragment()
        }
    }

    open fun onUserSettingClick(view: View){}

    /**
     * Select mode hides the text field and voice switch and shows tvSelectAction; the indicator's
     * selected flag follows the mode.
     */
    fun setSelectMode(isSelect:Boolean) {
        binding?.run {
            ivIndicator.apply { isSelected = isSelect }
            etInput.apply {
                // With empty text the send button stays hidden and btnMore shows whatever the
                // select mode; only typed text lets select mode swap them.
                if (text.isNullOrEmpty()) {
                    viewShow(btnSend, false)
                    viewShow(btnMore, true)
                } else {
                    viewShow(btnSend, !isSelect)
                    viewShow(btnMore, isSelect)
                }
            }
            viewShow(tvSelectAction, isSelect)
            viewShow(etInput, !isSelect)
            // The voice input only comes back when it was enabled before (marked by its tag)
            ivVoiceSwitch.apply {
                if (tag != null) {
                    viewShow(this, !isSelect)
                } else {
                    viewGone(this)
                }
            }
        }
    }

    override fun isFitsSystemWindow()=fitsSystemWindow


    /**
     * Back while adapter.isSelectMode only leaves delete mode and reports it handled; otherwise
     * the base class decides.
     */
    override fun isBackIntercepted(): Boolean {
        return if (adapter.isSelectMode) {
            deleteCancelledMessages()
            true
        } else super.isBackIntercepted()
    }

    /**
     * A null model sends handler message 5 instead. The index is captured before runOnUiThread; a
     * model not in the list is ignored, and the header count turns the index into an adapter
     * position.
     */
    override fun onMessageUpdated(model: MsgInfoBean?) {
        if (model == null) {
            handler!!.sendEmptyMessage(5)
            return
        }
        //刷新data数据
        val indexOfPosition = Ref.IntRef()
        indexOfPosition.element = adapter.data.indexOf(model)
        runOnUiThread {
            if (indexOfPosition.element >= 0) adapter.notifyItemChanged(indexOfPosition.element + adapter.headerLayoutCount)
        }
    }

    /**
     * Called from initChat and after onResume's user-info refresh with the other party's status
     * bean.
     */
    abstract fun updateOnlineStatus(isOnline: OnlineStatusBean?)

    val presenter: PresenterChat
        get() = getPresenter()

    // 历史消息加载完成后才置为 true（HistoryLoadCallback）
    var isEmojiShow = false

    // 消息类型，isMessageTypeSupported 的参数
    protected val viewTypeText = 1
    protected val viewTypeImage = 2
    protected val viewTypeFun = 3
    protected val viewTypeVoice = 4
    protected val viewTypeVideo = 5

    /**
     * Presenter-facing entry for new messages; it takes the same path as sendMsg.
     */
    override fun addMessage(model: MsgInfoBean, isReSent: Boolean) = sendMsg(model, isReSent)

    // 输入栏不可用时也不再即时发送已读回执
    fun setSendingEnabled(enabled: Boolean) {
        // Also decides whether msgDel may show llInputBar again.
        isBottomBarVisible = enabled
    }

    // 注册 EventBus，收到 MQTT 转来的消息（onMessageEvent）
    override fun isLoadingShown() = true

    /**
     * Order matters: views and the adapter are set up first, listeners second, and the first
     * initChat(true, false) parses the pendingText that initViewAndData has just read from the
     * intent.
     */
    override fun initView() {
        super.initView()
        initViewAndData()
        initListener()
        initChat(true, false)
    }

    /**
     * Empty hook bound to tvTopOrder in initListener.
     */
    open fun onOrderCapsuleClick(view: View) {}

    // 操作弹框消失后取消语音消息的长按状态
    private fun dismissCopyOrDel(item: MsgInfoBean, adapter: AdapterChat, position: Int) {
        // Runs from both the popup callback and its dismiss listener, so it can fire twice; the
        // isLongPress check turns the second call into a no-op.
        if (item.isLongPress == true) {
            item.isLongPress = false
            adapter.notifyItemChanged(position, 1)
        }
    }
}
