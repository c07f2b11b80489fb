package com.brivonia.wzhxl.module_chat.chat

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.databinding.DialogServiceAgreeBinding
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.AgreetNameBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.cornerColor
import com.melrenia.des.utils.createAdapterWithPayload
import com.melrenia.des.utils.createPop
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getAudioPermission
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.TitltDialog
import d4.g_2
import java.util.Observer

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {
    companion object {
        fun forwardFlag(flag: Boolean) {
            setRecordSwitch(flag)
        }
    }

    private var binding: ActivityChatTalkBinding? = null
    private var unreadCount = 0
    private var inputAreaTouched = false
    private var anchorView: View? = null
    private var isBottomBarVisible = false

    private var isFlagged = false

    private lateinit var loadingDialog: TitltDialog


    private var isAutoScroll = true

    private var hasLoaded = false

    private val requestY: Int = 0
    private val defaultHeight: Int = 0

    private var isDisabled = false

    private var isPaused = false

    private val emojiFragment: FragmentChatEmoji by lazy {
        FragmentChatEmoji()
    }

    @SuppressLint("CheckResult")
    private fun startTalk(it: ChatFunBean) {
        // A new call is refused while another audio/video call is in progress.
        PresenterApplication.instance.let { app ->
            if (!app.isCallingInProgress()) {
                // Without order info nothing is requested.
                val bean = orderInfo ?: return
                if (isProfessWzhTalk()) {
                    // For this talk type an empty list first loads history, so the conversation is
                    // present when the call starts.
                    if (adapter.data.isNullOrEmpty()) {
                        presenter.loadHistoryMsg(orderInfo, adapter)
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
        var isbottom = true
        val lastPosition = layoutManager.findLastVisibleItemPosition() + soure
        // A position of -1, meaning no visible item, falls outside this range, so the banner is
        // hidden and true is returned.
        if (lastPosition in 0 until adapter.itemCount - adapter.headerLayoutCount) {
            // Rows from the last visible one to the end, e.g. 20 rows with last position 17 checks
            // the final 3.
            val remainingDataSize = adapter.data.size - lastPosition
            if (remainingDataSize >= 1) {
                val isViewFalse =
                    adapter.data.takeLast(remainingDataSize).filterIsInstance<MsgInfoBean>().mapNotNull { item ->
                        item.takeIf {
                            LogUtils.logd("isView  setMsgViewTextBottom  it.isView=${item.isView} content=${item.content} ")
                            !it.isView
                        }
                    }
                // Only MsgInfoBean rows with isView false are counted in the banner.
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
        // True means nothing unseen lies below, and the banner has been cleared.
        return isbottom
    }

    private fun scrollToBottomAndHideNew() {
        this.binding?.rvChat?.scrollToPosition(adapter.itemCount - 1)
        this.binding?.tvNewMsg?.text = ""
        this.binding?.tvNewMsg?.viewGone()
    }

    private fun msgDel(isDel: Boolean = false) {
        // The bottom bar is only toggled when it was already meant to be shown, so leaving delete
        // mode does not reveal a hidden bar.
        if (isBottomBarVisible) binding?.linBottomBar?.viewShow(!isDel)
        binding?.tvMsgDel?.viewShow(isDel)
        binding?.tvMsgDelCancel?.viewShow(isDel)
        binding?.ivChatFun?.viewShow(!isDel)
        adapter.setDelMode(isDel)
    }

    // 6.0 及以上先申请录音权限，再发起通话
    internal fun getLiveConfig(chatFunBean: ChatFunBean, count: Int = 0) {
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

    // 列表超过1000条且首个可见位置大于550时，在后台去掉最前面的500条，并通知删除对应的消息
    private fun msgLimit() {
        LogUtils.logd("msgLimit 限制了列表数量 ${adapter.data.size}")
        // Trimming only starts past 1000 rows and once the first visible position is beyond 550,
        // so the 500 dropped rows are ones the user has already scrolled past.
        if (adapter.data.size > 1000 && layoutManager.findFirstVisibleItemPosition() > 550) {
            g_2.F(adapter).T(m4.a_2.c())
                .G { _ ->
                    val isOverMsgSize = adapter.data.size - 500
                    val listMsgUid = ArrayList<String>()
                    adapter.data.take(500).forEach {
                        if (it is MsgInfoBean) {
                            listMsgUid.add(it.msgUid.getEmpty())
                            LogUtils.logd("msgLimit 删除了 listMsgUid=${listMsgUid.size} it.msgUid=${it.msgUid}")
                        }
                    }
                    // Only MsgInfoBean rows contribute a uid, so other row types among the first
                    // 500 are dropped without being reported.
                    presenter.removeMsgUids(listMsgUid)
                    adapter.data.takeLast(isOverMsgSize)//移除前500条记录
                }.J(f4.a_2.a())
                .Q(
                    {
                        LogUtils.logd("msgLimit 限制了列表数量 完成删除了")
                        adapter.setNewData(it)
                    },
                    {})
        }
    }

    private fun showAgreetPop(chatFunBean: ChatFunBean) {
        createPop(this, R.layout.dialog_service_agree, false) { view, callPop ->
            if (view != null) {
                val act = this
                val bing = DialogServiceAgreeBinding.bind(view)
                bing.rvAgreet.layoutManager = LinearLayoutManager(act)
                val adapterAgreet =
                    createAdapterWithPayload<Any>(R.layout.item_chat_agreet_list) { it }
                bing.rvAgreet.adapter = adapterAgreet

                //系统协议
                var list = ArrayList<Any>()
                // Without agreement types the popup opens with an empty list.
                if (!act.orderInfo?.teacherConfigBean?.agreementTypes.isNullOrEmpty()) {
                    list.addAll(act.orderInfo?.teacherConfigBean?.agreementTypes!!)
                }
                adapterAgreet.setNewData(list)
                adapterAgreet.setOnItemClickListener { _, _, i ->
                    val item = list[i]
                    if (item is AgreetNameBean) {
                        // A true classify opens the contract page; otherwise the agreement is
                        // signed and the chat list is redrawn.
                        if (item.agreementClassify != null && item.agreementClassify.toBooleanNonNull()) {
                            if (!item.contractUrl.isNullOrEmpty()) {
                                item.contractUrl?.jumpUrlWeb(act, source = "chat")
                            }
                        } else {
                            act.presenter.signAgreement(act.orderInfo?.orderNo.getEmpty(), item.type!!) {
                                act.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // The popup closes on any item tap, including non-agreement rows.
                    callPop.dismiss()
                }
                bing.linLaunch.cornerColor(Color.WHITE, view.context.dip(8), view.context.dip(8))
                bing.viewClose.setOnClickListener {
                    callPop.dismiss()
                }
            }
        }.showBottom()
    }


    private fun showCallPop(chatFunBean: ChatFunBean) {
        createPop(this, R.layout.dialog_lancher_call, false) { view, callPop ->
            view?.setOnClickListener {
                // The popup is dismissed before the permission request so the two do not overlap.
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


}
