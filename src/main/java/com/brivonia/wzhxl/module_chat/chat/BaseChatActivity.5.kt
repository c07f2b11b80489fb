package com.brivonia.wzhxl.module_chat.chat

import android.graphics.Rect
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.MsgOperatePopup
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.Constants
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgInfoExtraBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.DensityUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.isProfess
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.makeDropDownMeasureSpec
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.RemoteIMDialog
import d4.g_2
import f1.b_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Observer

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {
    private val defaultHeight: Int


    private lateinit var handler: Handler
    private val layoutManager = lazy { LinearLayoutManager(this) }

    private var dialog: ServiceChatPopup? = null
    private var unreadCount = 0
    private var isFlagS = false

    private var orderInfo: OrderInfoBean? = null

    private var isBottomBarVisible = false
    private var inputAreaTouched = false
    private var isFirstLoad = true


    private val minVoiceSeconds: Int
    private var logTag: String? = null
    private var isPaused = false
    private var isDisabled = false

    private lateinit var anchorView: View

    private fun notifyItemReferByReBack(item: MsgInfoBean) {
        getChatScope().launch {
            // The search runs on Dispatchers.Default, but the recall flag is set and the adapter
            // is notified after returning to the chat scope.
            val indexList = withContext(Dispatchers.Default) {
                findReferIndex(item)
            }
            // A single match is refreshed alone, offset by the header count. Zero or several
            // matches fall through to a full refresh.
            if (indexList.size == 1) {
                val s: b_2 = indexList.last()
                if (s is MsgInfoBean)
                    s.referMsgRecallStatus = "1"
                val index = mAdapterChat.data.indexOf(s)
                mAdapterChat.notifyItemChanged(index + mAdapterChat.headerLayoutCount)
                LogUtils.logd("mAdapterChat   notifyItemChanged notifyItemReferByReBack")
            } else {
                for (s: b_2 in indexList) {
                    if (s is MsgInfoBean)
                        s.referMsgRecallStatus = "1"
                }
                mAdapterChat.notifyDataSetChanged()
                LogUtils.logd("mAdapterChat   notifyDataSetChanged notifyItemReferByReBack")
            }

        }
    }


    private var binding: ActivityChatTalkBinding? = null

    companion object {
        fun forwardFlag(flag: Boolean) {
            BaseChatActivity.setRecordSwitch(flag)
        }
    }


    /**
     * Adapter positions here count header views, while getItem expects a data index, so the item
     * is read before the header count is added to the position.
     */
    private fun showCopyOrDel(adapter: AdapterChat, printedPosition: Int, anchor: View) {
        var position = printedPosition
        //显示删除或复制的弹框
        var item = adapter.getItem(position) as MsgInfoBean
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
                    // Voice messages are flagged as long-pressed and refreshed with payload 1 so
                    // only that row updates while the popup is open.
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
        // Messages with status "2" can never be quoted or multi-selected, whatever their type.
        if (item.status == "2") {
            tv_msg_quote.viewGone()
            tv_msg_choose.viewGone()
        }
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.contentView?.measure(makeDropDownMeasureSpec(popup.width), makeDropDownMeasureSpec(popup.height))
        // By default the popup sits above the anchor, lifted by its own height, the anchor height
        // and an 8dp gap. With a 100px popup, a 60px anchor and 8dp = 24px, the offset is -184.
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
        // above binding?.y instead.
        if (anchorVisibleRect.top < dip(135)) {
            val displayHeight = DensityUtil.getDisplayHeight(this@BaseChatActivity)
            if (displayHeight - anchorVisibleRect.bottom > dip(135)) {
                yOffset = dip(8)
            } else {
                if (anchorVisibleRect.bottom > displayHeight - dip(215)) {
                    anchorView = binding?.y
                    yOffset = -((anchorView?.measuredHeight).toIntOrZero() + dip(40) + popup.contentView.measuredHeight)
                    xOff = anchorVisibleRect.left
                } else {
                    yOffset = dip(8)
                }
            }
            arrowPointUp = false
        }
        val arrowPos: Float
        // arrowPos is a fraction of the popup width. For own messages the popup is shifted left so
        // its right edge meets the anchor's. With a 300px popup and 100px anchor, xOff is -200 and
        // arrowPos is (200 + 50) / 300 ≈ 0.83.
        if (item.isOwn.toBooleanNonNull()) {
            if (popup.contentView.measuredWidth > anchor.measuredWidth) {
                xOff = -(popup.contentView.measuredWidth - anchor.measuredWidth)
                arrowPos = (((popup.contentView.measuredWidth - anchor.measuredWidth) + anchor.measuredWidth / 2.0f)) * 1f / popup.contentView.measuredWidth
            } else {
                arrowPos = 0.5f
            }
        } else {
            // Other messages keep the popup left-aligned, so the arrow sits over the anchor
            // centre. The same sizes give 50 / 300 ≈ 0.17.
            if (popup.contentView.measuredWidth > anchor.measuredWidth) {
                arrowPos = (anchor.measuredWidth / 2.0f) / popup.contentView.measuredWidth.toFloat()
            } else {
                arrowPos = 0.5f
            }

        }
        popup.showAsDropDown(anchorView, xOff, yOffset, Gravity.START)
        popup.applyArrow(arrowPointUp, arrowPos)
    }

    override fun jumpToChat(config: LiveConfigBean?, chatFunBean: ChatFunBean) {
        // With a null config the fields are skipped and null is passed on to jumpToLive.
        config?.meLanucher = true
        config?.mqttClientType = Constants.getMqttClientType()
        config?.toClientType = Constants.getToClientType()
        ARouterUtil.jumpToLive(config, getOrderInfo())
    }

    fun notifyRead(msgInfoBean: MsgInfoBean?) {
        val result = g_2.F("").T(m4.a_2.c())

        val map = result.G { v ->
            var index: Int
            if (!mAdapterChat.data.isNullOrEmpty()) {
                // msgUid holds comma-separated ids. Empty pieces are dropped so stray commas match
                // nothing.
                val split = msgInfoBean?.msgInfoExtraBean?.msgUid?.split(",")?.filter { it.isNotEmpty() }
                val list = mutableListOf<b_2>()
                mAdapterChat.data.forEach {
                    if (it is MsgInfoBean) {
                        // Voice messages are marked read only when their uid is listed. Every
                        // other message is marked read.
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
                // The result encodes the refresh: a row position for one change, -2 for several,
                // -1 for none.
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

        map.J(f4.a_2.a())
            .Q(
                {
                    // Only positive positions are refreshed singly, with payload 10. -1 triggers
                    // nothing.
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

    override fun addMessage(model: MsgInfoBean, isReSent: Boolean) {
        // Extra data is parsed from the JSON extra when absent, before insertMessage sees the
        // model.
        if (null == model.msgInfoExtraBean) model.msgInfoExtraBean = model.extra?.fromJson(MsgInfoExtraBean::class.java)
        mPresenter.insertMessage(model, mAdapterChat.data, mAdapterChat, getOrderInfo(), isReSent)
        handleRecordNotify(model)

        // Trimming and scrolling happen only if the presenter actually added the model to the
        // list.
        if (mAdapterChat.data.contains(model)) {
            msgLimit()
            scrollToBottom()
        }

    }

    fun getLayoutManager(): LinearLayoutManager {
        return layoutManager.value
    }

    /**
     * Every path ends in onInitFinished, either at once or when the notice dialog is dismissed.
     */
    fun showRemoteNotice() {
        if (isWZH() || isProfess()) {
            if (getOrderInfo()?.remoteLiveNotes.isNullOrEmpty()) {
                onInitFinished()
                return
            }
            val spf = getSpf()
            // The notice shows once per install. The flag defaults to true and is committed false
            // before the dialog opens.
            if (spf.getBoolean("spf_remote", true)) {
                spf.putBoolean("spf_remote", false).commit()
            } else {
                onInitFinished()
                return
            }
            val popup = RemoteIMDialog(this, getOrderInfo()?.remoteLiveNotes) {
                UpLogHelper.logEvent("app_chat_popWindow_confirm", "app_须知弹窗_确认点击", getUpProperty())
            }
            popup.show()
            UpLogHelper.logEvent("app_chat_popWindow", "app_须知弹窗_访问", getUpProperty())

            popup.setOnDismissListeners {
                onInitFinished()
            }
        } else {
            onInitFinished()
        }
    }


    open fun getOrderInfo(): OrderInfoBean? {
        return orderInfo
    }

    fun adjustTalkLayout(layoutParams: ConstraintLayout.LayoutParams?) {
        var lp: ConstraintLayout.LayoutParams? = layoutParams
        binding?.c?.viewShow(true)
        lp?.width = dip(173)
        switchVoiceMode(true, lp)
        binding?.b?.layoutParams = lp
        // Message 20 is posted to the handler one second later.
        handler.sendEmptyMessageDelayed(20, 1000)
        runOnUiThread {
            startRecordDelayed(this)
        }
    }


    fun getMaxCount(): Int {
        return defaultHeight
    }
    fun getDialog(): ServiceChatPopup? {
        return this.dialog
    }


}
