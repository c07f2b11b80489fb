package com.brivonia.wzhxl.module_chat.chat

import android.net.Uri
import android.os.Handler
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brivonia.wzhxl.module_chat.R
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.BottomDeleteDialog
import com.brivonia.wzhxl.module_chat.dialog.MsgImgPop
import com.brivonia.wzhxl.module_chat.dialog.ReferMsgPop
import com.brivonia.wzhxl.module_chat.emoji.FaceManager
import com.brivonia.wzhxl.module_chat.rtc.PresenterApplication
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.getBoolean
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.mapHttpString
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toastException
import com.melrenia.des.widget.dialog.TitltDialog
import java.util.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {
    private var binding: ActivityChatTalkBinding? = null

    private var orderInfo = OrderInfoBean()

    private var isFlagS = false

    private var loadingDialog: TitltDialog? = null
    private var isFirstLoad = true
    private var isAutoScroll = false
    private val pageSize = 0
    private val recyclerViewMaxY = 0
    private val MAX_SIZE = 40
    private val presenterChat by lazy { PresenterChat() }
    private var photoBrowserBean = JsCallPhotoBrowserBean()

    companion object {
        // This lives in the companion, so one value is shared by every chat screen until
        // forwardFlag sets it again.
        private var isForwardDiffDevice = false

        fun forwardFlag(isForwardDiffDevice: Boolean) {
            this.isForwardDiffDevice = isForwardDiffDevice
        }

    }

    private var imgPop: MsgImgPop? = null
    private var handler: Handler? = null

    private fun onFunClick(view: View) {
        switchFunFragment(chatFunFragment) { isShow -> onFunPanelSwitch(isShow) }
    }

    /**
     * Returns true if the caller already asked to scroll or the last message makes
     * handleRecordNotify return true; an empty list returns the argument unchanged.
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

    /**
     * Tapping a selected icon clears it and brings the keyboard back; otherwise the panel is
     * opened.
     */
    private fun onEmojiIconClick(view: View) {
        if (view.isSelected) {
            view.isSelected = false
            showKeyboard(binding?.f)
        } else showWordFragment()
    }

    private fun onEmojiPanelClick(view: View) {
        if (view.isSelected) {
            view.isSelected = false
            showKeyboard(binding?.f)
        } else switchFunFragment(emojiFragment) { isShow -> onEmojiPanelSwitch(isShow) }
    }

    private fun onDownloadSuccess() {
        showToast("下载成功")
    }

    /**
     * Always returns true, so a long press is consumed and never also handled as a normal click.
     */
    private fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (this.adapter.isSelectMode) {
            // getItem takes a data index, while notifyItemChanged needs the adapter position,
            // which counts header rows.
            val itemPosition = adapter.getHeaderLayoutCount() + position
            val item = adapter.getItem(position)
            if (item is MsgInfoBean) {
                item.setChoose(!toBooleanNonNull(item.isChoose))
                // Passing a payload lets the row do a partial bind instead of a full rebind.
                adapter.notifyItemChanged(itemPosition, 30)
            }
        } else {
            onAdapterItemClick(this.adapter, position, view)
        }
        return true
    }

    private fun onScanCompleted(path: String?, uri: Uri?) {
        LogUtils.logd("onTask  Complete 2 " + path + "  " + uri)
    }

    /**
     * setRecordSwitch runs before the deletion starts. The coroutine suspends until
     * deleteCancelledAsync finishes on IO, so the refresh below never shows rows that are still
     * being deleted.
     */
    private fun delCancel() {
        chatScope.launch {
            setRecordSwitch()
            withContext(Dispatchers.IO) {
                deleteCancelledAsync()
            }
            adapter.notifyDataSetChanged()
            LogUtils.logd("mAdapterChat   notifyDataSetChanged delCancel")
        }
    }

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

    private fun deleteIm() {
        BottomDeleteDialog(this) {
            // Choice 0 deletes; any other value goes back through onBackIntercept.
            if (it == 0) {
                setRecordSwitch()
                chatScope.launch {
                    deleteImSuspend()
                }
            } else {
                onBackIntercept()
            }
        }.showBottom()
    }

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
                            it.jumpUrlWeb(this@BaseChatActivity, source = "chat")
                        }
                    }
                }
                R.id.tv_chat_quote_msg -> {
                    if (item is MsgInfoBean) {
                        // The quote popup opens only when referMsgRecallStatus is not true; a
                        // recalled quote does nothing on tap.
                        if (!toBooleanNonNull(item.referMsgRecallStatus)) {
                            var contentStr =
                                FaceManager.handlerEmojiText(item.referMsgBean?.content, 1f)
                                    .mapHttpString(
                                        if (getBoolean(item.isOwn)) colorRes(
                                            BaseApplication.instance,
                                            R.color.chat_color_url
                                        ) else colorRes(
                                            BaseApplication.instance,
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
                        // The gallery holds every message in adapter order with msgClassify "1"
                        // and msgType "3" or "5", so swiping moves through all media in the chat,
                        // not just the tapped item.
                        val mediaGroups = this.adapter.data
                            .filter { multiItemEntity ->
                                if (multiItemEntity is MsgInfoBean) {
                                    multiItemEntity.msgClassify == "1" && (multiItemEntity.msgType == "3" || multiItemEntity.msgType == "5")
                                } else false
                            }
                        // photoBrowserBean is one field reused across taps, and index is set only
                        // when an entry equals the tapped item; without a match it keeps the index
                        // from the previous open.
                        photoBrowserBean.msgList = mediaGroups.mapIndexed { index, multiItemEntity ->
                            if (multiItemEntity == item) {
                                photoBrowserBean.index = index
                            }
                            multiItemEntity as MsgInfoBean
                        }.toMutableList()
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
                        // A fresh, empty ChatFunBean is passed to the call callback, which runs
                        // only after checkCallPermission grants it.
                        when (item.msgClassify) {
                            "4" -> {
                                checkCallPermission { onCallPermissionGranted(clickChatFun, item) }
                            }
                            "1" -> {
                                when (item.msgType) {
                                    "7" -> {
                                        item.msgInfoExtraBean?.bizInfo?.path?.let {
                                            it.jumpUrlWeb(this@BaseChatActivity, source = "chat")
                                        }
                                    }
                                    "9" -> {
                                        item.msgInfoExtraBean?.nonmaleficence?.contractUrl?.let {
                                            it.jumpUrlWeb(this, source = "chat")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                R.id.img_chat_fail -> {//消息发送失败
                    if (item is MsgInfoBean) {
                        // Resend runs only for status "2" whose errorType is not "9000010".
                        // Messages with msgClassify "1" also need isInputEnabled(); any other
                        // classify is resent as text without that check.
                        if (item.status == "2" && item.errorType != "9000010") {
                            if (item.msgClassify == "1") {
                                if (isInputEnabled()) {
                                    when (item.msgType) {
                                        "2" -> {
                                            // Voice resend passes AudioRecorder.currentRecord, not
                                            // data read from the failed item.
                                            presenter.sendVoiceMsg(
                                                AudioRecorder.currentRecord,
                                                getOrderInfoBean(),
                                                handler,
                                                item
                                            )
                                        }
                                        "3", "5" -> {
                                            presenter.sendMediaMsgs(
                                                arrayListOf(MatisseResultBean().apply {
                                                    // Images resend from msgInfoExtraBean.url, videos
                                                    // from androidFilePath.
                                                    path =
                                                        if (item.msgType == "3") item.msgInfoExtraBean?.url else item.msgInfoExtraBean?.androidFilePath
                                                    video = item.msgType == "5"
                                                }),
                                                getOrderInfoBean(),
                                                handler,
                                                item
                                            )
                                        }
                                        else -> presenter.sendMessage(item.content, getOrderInfoBean(), item)
                                    }
                                }
                            } else presenter.sendMessage(item.content, getOrderInfoBean(), item)
                        }
                    }
                }
                R.id.lin_chat_left_bg -> {//点击气泡
                    if (item is MsgInfoBean)
                        handleLeftBackgroundClick(item)
                }
            }
        }
    }

    private fun onServiceMqttClose() {
        try {

            // The dialog is shown only while the RTV line is offline; any exception while building
            // or showing it is turned into a toast.
            if (!PresenterApplication.instance.isRTVOnLine()) {
                val rtvErroDialog = loadingDialog
                // One dialog is created and kept in loadingDialog. A repeat call while it is
                // visible only logs; if it exists but is hidden, it is dismissed and shown again
                // instead of a second dialog being built.
                if (rtvErroDialog == null) {

                    UpLogHelper.report(
                        "关闭APP弹框出现 isRTVOnLine " + PresenterApplication.instance.isRTVOnLine(),
                        "20011","10s连接失败，用户主动关闭APP", {}

                    )
                    LogUtils.logd(" onServiceMqttClose 创建显示")
                    loadingDialog = TitltDialog(
                        "温馨提示",
                        "当前您的通话线路未连接上，请点击「关闭APP」按钮后，自行重新打开本APP，再继续发起通话",
                        "关闭APP",
                        listener = {
                            UpLogHelper.report("用户点击关闭APP", "20012","10s连接失败，用户主动关闭APP", { finishAffinity() })
                        }).apply {
                        // Not cancelable, so the only way out is the button, which calls
                        // finishAffinity only from the report callback.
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


}
