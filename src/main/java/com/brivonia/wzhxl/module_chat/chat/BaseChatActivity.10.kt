package com.brivonia.wzhxl.module_chat.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.brivonia.wzhxl.module_chat.emoji.EmojiBean
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.base.listener.OnScrollListener
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.AgreetNameBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.createPop
import com.melrenia.des.utils.getCarmePermission
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getWritePermiss
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.viewShow
import com.melrenia.des.widget.dialog.RtcPop
import com.melrenia.des.widget.listeners.OnTextWatcher
import java.util.Observer
import kotlin.text.contains

abstract class BaseChatActivity: TitleActivity<PresenterChat>(), ChatEventListener, Observer {
    /**
     * Every view access below goes through this with safe calls, so initListener must run after
     * binding is assigned; otherwise the view listeners are skipped without error, while the
     * fragment and adapter listeners still attach.
     */
    var binding: ActivityChatTalkBinding? = null

    ///聊天背景图
    val imgTalkCommon by lazy { intent?.getStringExtra(KEY_PARAMS_1) }
    //订单编号
    val orderNo by lazy { intent?.getStringExtra(KEY_PARAMS_2) }
    val phone by lazy { intent?.getStringExtra(KEY_PARAMS_3) }
    private var currentMsg: MsgInfoBean? = null
    private var listPosition = 0

    private var anchorView: View? = null//底部布局
    private var isFlagS = false
    private var isFirstLoad = true
    private var isLoading = false
    private var isAutoScroll = false

    override fun initListener() {
        binding?.K?.setOnClickListener { onBackClick(it) }

        binding?.E?.setOnClickListener { onOrderCapsuleClick(it) }
        binding?.D?.addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While F is visible, every scroll event jumps the list back to the bottom.
                if (binding?.F?.isVisiable().toBooleanNonNull()) {
                    scrollToBottom()
                }
            }
        })
        binding?.F?.setOnClickListener { onScrollTipClick(it) }
        // onWordPicked runs after the when block, and it runs even when bean is null.
        getWordFragment().setOnWordClickListener { bean, sFlag ->
            bean?.let {
                when (it.adapterType) {
                    40 -> {
                        resetFrom()
                    }
                    50 -> {
                        if (it.special == 60) {
                            UpLogHelper.logEvent("talkpro_sent_hot_line", "聊天页_点击发送求助热线")
                        }
                        getPresenter().sendMessage(it.message, getOrderInfo())
                    }
                    60 -> {
                        val content = getString(R.string.content_msg_default)
                        when (it.special) {
                            // The default message is sent only inside the callback, after the
                            // presenter step finishes.
                            70 -> getPresenter().addSignAgreement(getEmpty(getOrderInfo()?.orderNo), "1") {
                                getPresenter().sendMessage(content, getOrderInfo())
                            }
                            80 -> getPresenter().createDiagnose(getEmpty(getOrderInfo()?.orderNo)) {
                                getPresenter().sendMessage(content, getOrderInfo())
                            }
                        }
                    }
                }
            }
            onWordPicked(sFlag)
        }
        getFunFragment().setItemClickListener {
            when (it.videoType) {
                1 -> {
                    // Types 1, 8 and 10 open their popup only if video messages are supported and
                    // checkBeforeCall lets the call through.
                    if(isMessageTypeSupported(getViewTypeVideo())) checkBeforeCall { createRandomPop(it) }
                }
                8 -> {
                    if(isMessageTypeSupported(getViewTypeVideo())) checkBeforeCall { createDirectPop(it) }
                }
                10 -> {
                    if(isMessageTypeSupported(getViewTypeVideo())) checkBeforeCall { createMicroPop(it) }
                }
                30 -> {
                    UpLogHelper.logEvent("app_chat_recommend", "app_聊天_加号_推荐业务", getProperty())
                    (ApiH5.getHostH5() + "zxs/index.html?#/recommend-business?").jumpUrlWeb(this, from = "chat")
                }
                40 -> {
                    UpLogHelper.logEvent("app_chat_consultant", "app_聊天_加号_推荐咨询师", getProperty())
                    val param= JsCallParamsBean().apply {
                        title="匹配咨询师"
                        description="快速查找自己最合适的咨询师"
                        path = "cp/index.html?funId=7&hasCover=1#/index"
                        type = 1
                        imgRes = R.mipmap.ic_launcher_chat
                    }

                    createPop(this, R.layout.dialog_teacher,true){ pop ->
                        bindTeacherPop(pop, param)
                    }
                }
                50 -> {
                    UpLogHelper.logEvent("app_chat_qna", "app_聊天_加号_常见问题", getProperty())
                    "zixun/index.html?#/faq".jumpUrlWeb(this, from = "chat")
                }
                60 -> {
                    UpLogHelper.logEvent("app_chat_contactUs", "app_聊天_加号_联系客服", getProperty())
                    // The popup is built once and reused on later clicks. If contactFirst is
                    // empty, only a toast is shown and dialog stays null, so the next click checks
                    // again.
                    if(dialog == null) {
                        if(!getOrderInfo()?.orderInfoRoomBean?.studio?.contactFirst.isNullOrEmpty()) {
                            dialog = ServiceChatPopup(this, getOrderInfo()?.orderInfoRoomBean).also {
                                it.show()
                            }
                        } else showToast("暂不支持客服")
                    } else dialog?.show()
                }
                70 -> {
                    if(isMessageTypeSupported(getViewTypeFile())) {
                        getWritePermiss(true, "当前操作需要读取您的系统相册，开启后支持便捷上传图片，可随时关闭") {
                            openAlbum()
                        }
                    }
                }
                80 -> {
                    if(isMessageTypeSupported(getViewTypeVoice())) {
                        getCarmePermission(false, "为确保画面正常获取，建议您同意并开启", null, true) {
                            openCamera()
                        }
                    }
                }
                // Types 120 and 130 send the same text with message type 113 and "7". They differ
                // only in the card text set in param.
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
                    UpLogHelper.logEvent("talkpro_click_check_order", "聊天页_点击查看订单", getProperty())

                    "talkpro/index.html#/talkpro/client-order?orderNo=${getOrderInfo()?.orderNo}".jumpUrlWeb(this, from = "chat")
                }
                150 -> checkAgreementIfSigned(it)
                160 -> {
                    // A disabled item never starts recording; this branch can only show a toast.
                    // An agreement of type "3" or "5" just suppresses the second toast.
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
                    } else startRecord(it)
                }
                170 -> {
                    if(it.isDisable) showToast("暂无可记录的订单")
                    else {
                        "talk/index.html?#/talk/caseNoteManagement?userId=${getOrderInfo()?.userConfig?.userId}".jumpUrlWeb(this, from = "chat")
                    }
                }
                180 -> {
                    getPresenter().getConsultantDetail(getEmpty(getOrderInfo()?.orderInfoRoomBean?.consultant?.id)) {
                        showConsultantDetail()
                    }
                }
                190 -> {
                    val userId = getOrderInfo()?.orderInfoRoomBean?.userId
                    val consultantId = getOrderInfo()?.orderInfoRoomBean?.consultantId
                    val url = "/zixun/index.html#/supervision-order-report?userId=${userId}&consultantId=${consultantId}"
                    url.jumpUrlWeb(this, from = "chat")
                }
            }
        }
        binding?.H?.isInvalidClick{ _ ->
            val msg = binding?.f?.text.toString()
            // A blank input, or a text type that isn't supported, is dropped with no feedback.
            if(msg.isBlank() || !isMessageTypeSupported(getViewTypeText())) return@isInvalidClick
            msg.let {
                // For example, 1030 characters shows "超了6". The input is kept so the user can
                // shorten it.
                if (it.isNotEmpty() && it.length > 1024) //限制文字不能超过1024
                    showToast("内容字数已超过限制！（超了${it.length - 1024}）个字")
                else {
                    // With a current message bean, the text is sent with tag "11" and the voice
                    // layout is reset first. Otherwise the tag is "1".
                    getCurrentMsgBean().let {
                        var tag = "1"
                        if(it!=null) {
                            resetVoiceLayout()
                            tag = "11"
                        }
                        getPresenter().sendMessage(msg, getOrderInfo(), content = tag,
                        currentOrderBean = it)
                    }
                    // The input is cleared only after a send, never when the length limit is hit.
                    binding?.f?.setText("")
                }
            }
        }
        binding?.f?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                if (!s.isNullOrEmpty()) {
                    // The hide transaction is committed only when the panel is added and showing,
                    // so typing doesn't queue empty transactions.
                    if (getFunFragment().isAdded && !getFunFragment().isHidden) {
                        supportFragmentManager.beginTransaction().run {
                            hide(getFunFragment())
                            commit()
                        }
                    }
                    // The marker text is cleared 1000 ms later. That setText("") calls this
                    // watcher again with empty text, which hides H and shows m.
                    if (s.contains("wwyy_zixun_rtc")) {
                        //延时清空输入框中的标记内容
                        getMainHandler().postDelayed({
                            binding?.f?.setText("")
                        }, 1000)
                        RtcPop(this@BaseChatActivity) {

                        }.show()
                    }
                    binding?.H?.viewShow(true)
                    binding?.m?.viewShow(false)
                } else {
                    binding?.H?.viewShow(false)
                    binding?.m?.viewShow(true)
                }
            }
        })
        binding?.m?.setOnClickListener { onMoreClick(it) }
        binding?.q?.setOnClickListener { onEmojiButtonClick(it) }

        binding?.l?.setOnClickListener { onVoiceClick(it) }

        getEmojiFragment().setOnEmojiClickListener(object : OnEmojiClickListener {
            override fun onEmojiClick(emoj: EmojiBean) {
                val builder = FaceManager.handlerEmojiText(emoj.filter)
                // The emoji is inserted at the cursor, or at 0 when there is no selection.
                binding?.f?.editableText?.insert(
                    binding?.f?.selectionStart.toIntOrZero(),
                    builder
                )
            }

            override fun onDeleteClick() {//删除表情
                val selection = binding?.f?.selectionStart.toIntOrZero()
                val text = binding?.f?.text
                // Returning here keeps text[selection - 1] from reading before index 0.
                if (selection <= 0) return
                //光标前是完整表情时整体删除
                if (text != null && text[selection - 1] == ']') {
                    // The scan stops at the nearest '['. If "[...]" is a known face, it is removed
                    // as a unit; for example, "ab[x]" with the cursor at 5 deletes 2 to 5.
                    for (i in selection - 2 downTo 0) {
                        if (text[i] == '[') {
                            val face = text.subSequence(i, selection).toString()
                            if (FaceManager.isFaceChar(face)) {
                                text.delete(i, selection)
                                return
                            }
                            // An unknown bracket group falls through to the single-character
                            // delete below.
                            break
                        }
                    }
                }
                if (text != null) {
                    text.delete(selection - 1, selection)
                }
            }
        })

        getChatAdapter().setOnItemChildLongClickListener { adapter, view, position ->
            onItemChildLongClick(adapter, view, position)
        }
        getChatAdapter().setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        getChatAdapter().setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        binding?.o?.setOnClickListener { onSuggestionClick(it) }
    }

}
