package com.brivonia.wzhxl.module_chat.chat

import android.os.Handler
import android.view.View
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.brivonia.wzhxl.module_chat.dialog.MsgImgPop
import com.brivonia.wzhxl.module_chat.dialog.ServiceChatPopup
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toLongOrZero
import d4.g_2
import f1.b_2
import g4.d_2
import java.util.Observer

abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {
    companion object {
        /**
         * Shared by every chat screen, not per instance.
         */
        private var recordSwitch = false
        @JvmStatic
        fun forwardFlag(isPlop: Boolean) {
            recordSwitch = isPlop
        }
    }

    private var binding: ActivityChatTalkBinding? = null

    private var isFirstLoad = true
    private var cancelOrder: Boolean = false


    private var unreadCount = 0
    private var unreadCount2 = 0

    private val presenterLazy = lazy { getPresenter() }

    val adapterChat: AdapterChat
        get() = adapterLazy.value
    private val adapterLazy = lazy { AdapterChat() }

    private var isFlagS = false

    private var imgPop: MsgImgPop? = null
    private var backgroundColor = 0

    private var servicePopup: ServiceChatPopup? = null

    private var firstLoad = false
    private var isPaused = false
    private var isDisabled = false
    private var anchorView: View? = null
    private var inputAreaTouched = false
    /**
     * Handler() binds to the looper of the constructing thread, so posted scrolls and the 989
     * guard run there.
     */
    private var handler = Handler()

    override fun onResume() {
        super.onResume()
        // Refreshes only after isFirstLoad was cleared; setting it back makes later resumes skip
        // the refresh.
        if (!isFirstLoad) {
            LogUtils.logd("onResume   isWindowShow= " + isFirstLoad)
            isFirstLoad = true
            refresh()
        }
        firstLoad = true

        // The selected state marks playback that onStop paused while the image popup was showing.
        if (binding?.viewPlayerPaused?.isSelected.toBooleanNonNull()) {
            binding?.viewPlayerPaused?.isSelected = false
            imgPop?.player?.play()
        }
        // The selected state requests a reload of the order's users, DND setting and online state.
        if (binding?.ivRefreshOrder?.isSelected.toBooleanNonNull()) {
            binding?.ivRefreshOrder?.isSelected = false
            presenter.fetchUserInfoByOrder(getOrderInfo()?.orderNo, getOrderInfo()?.businessType) { orderInfoBean: OrderInfoBean? ->
                getOrderInfo()?.zxUser = (orderInfoBean?.zxUser)
                getOrderInfo()?.consultantuser = (orderInfoBean?.consultantuser)
                // orderNo is replaced only by a non-empty updateOrderNo.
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
        // Reconnects on every resume, since the connection may have dropped while in the
        // background.
        mqttProvider?.reconnect("聊天页面")
    }

    override fun onStop() {
        super.onStop()

        firstLoad = false
        val open = imgPop?.isShowing.toBooleanNonNull()
        if (open) {
            binding?.viewPlayerPaused?.isSelected = true
            imgPop?.player?.pause()
        }
    }

    fun getHistoryLost(item: MsgInfoBean?) {
        if (handler.hasMessages(989).not()) {
            LogUtils.logd("getHistoryLost 989 ")
            // At most one history-gap request per 10 s: while message 989 is pending, later calls
            // are ignored. Success here or any onMoreMsg clears it early; on failure it stays
            // until it lapses.
            handler.sendEmptyMessageDelayed(989, 10000)
            var msgInfoBean: MsgInfoBean? = null
            g_2.F("").T(m4.a_2.c())
                .G {
                    //条目是否时消息实例
                    val lastMsg = adapterChat.data.take(50).firstOrNull { entity ->
                        entity is MsgInfoBean && entity.status == "1" &&
                                !entity.lastMsgUid.isNullOrEmpty() &&
                                !(presenter as PresenterChat).isMsgUidKnown(entity.lastMsgUid)
                    } ?: item
                    // Newest status "1" message older than lastMsg (or simply the last status "1"
                    // one when there is no lastMsg); its timestamp bounds the gap request.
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
                .J(f4.a_2.a())
                .Q(
                    d_2<String> {
                        // The reply arrived in time, so the 10 s guard is lifted and the next gap
                        // can be requested at once.
                        handler.removeMessages(989)
                        presenter.sendHistoryLostMsg(it, msgInfoBean?.msgTimestamp)
                    },
                    d_2<Throwable> {
                    })
        }
    }

    fun setPopDialog(servicePopup: ServiceChatPopup?) {
        this.servicePopup = servicePopup
    }

    override fun onMoreMsg(
        resultList: MutableList<b_2>,
        direction: String,
        lastMsg: MsgInfoBean?,
    ) {
        // Any loaded page ends the pending history-gap guard.
        handler.removeMessages(989)

        val initialCount = adapterChat.data.size
        if (resultList.isEmpty()) {
            if (initialCount == 0) {
                onPrepareInit()
            }
            checkScrollToBottom(true)
        } else {
            var isSrcollToBottom = false
            if (direction == "0") {
                isSrcollToBottom = initialCount == 0
                // Older messages are prepended; the view jumps to the bottom only when the list
                // was empty before.
                adapterChat.addData(0, resultList)
                if (isSrcollToBottom) {
                    scrollToBottom(0)
                    onPrepareInit()
                }
            } else {
                g_2.F(ArrayList<b_2>()).T(m4.a_2.c())
                    .G { list ->
                        // keeps the items up to lastMsg, the loaded ones follow it
                        val data = adapterChat.data
                        val index = data.indexOf(lastMsg)
                        // Only when lastMsg sits before the end: with lastMsg at index 3 of 10
                        // items, items 0..3 are kept and items 4..9 are replaced by resultList.
                        if (index >= 0 && index < data.size - 1) {
                            list.addAll(data.subList(0, index + 1))
                            isSrcollToBottom = true
                        }
                        list
                    }
                    .J(f4.a_2.a())
                    .Q(d_2<ArrayList<b_2>> { list ->
                        if (!list.isNullOrEmpty()) {
                            list.addAll(resultList)
                            adapterChat.setNewData(list)
                        } else {
                            // lastMsg missing or already last, so the page is just appended.
                            adapterChat.addData(resultList)
                        }
                        if (isSrcollToBottom.not()) {
                            isSrcollToBottom = isRecordAllowedFrom(resultList.size)
                        }
                        isSrcollToBottom = shouldScrollToBottom(isSrcollToBottom)
                        if (isSrcollToBottom) {
                            scrollToBottom(0)
                        }
                    }, d_2<Throwable> { t ->
                    })
            }
        }
    }

    fun scrollToBottom(delay: Long) {
        val activity: BaseChatActivity = this@BaseChatActivity
        handler.postDelayed({ scrollToBottomAndHideNew(activity) }, delay)
    }

    override fun getTitleBarColor(): Int {
        return backgroundColor
    }


    override fun removeMessage(model: MsgInfoBean?) {
        val indexOf = adapterChat.data.indexOf(model)
        // An unknown model leaves both the list and the presenter's uid set unchanged.
        if (indexOf < 0) return
        adapterChat.remove(indexOf)
        presenter.removeMsgUids(mutableListOf<String>().apply {
            add(model?.msgUid.getEmpty())
        })
    }

    fun setUnreadCount2(count: Int) {
        unreadCount2 = count
    }

}
