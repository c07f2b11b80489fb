/*
 * Chat screen built on BaseChatActivity that reacts to order and presence updates.
 * updateOnlineStatus builds the title and the online dot from mOrderInfo. onOrderInfoChanged opens
 * or closes input according to canChat. When input is closed before the start time, it queues a
 * handler message whose what is maxCount. handleUiMessage later consumes that message to reopen
 * input and drop any other queued copies.
 */
package com.brivonia.wzhxl.module_chat.chat.talk

import android.graphics.Color
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.chat.BaseChatActivity
import com.brivonia.wzhxl.module_chat.dialog.ReportPopup
import com.melrenia.des.common.model.OnlineStatusBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.append
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfess
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import date.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

@Route(path = "/chat/ChatActivity")
class ChatActivity : BaseChatActivity() {


    override fun initView() {
        super.initView()

    }


    /**
     * The popup reports a choice number: 1 opens the user-settings web page, but only when
     * isProfess() holds, and 2 opens the denounce page with role 1 and type 0.
     */
    override fun onUserSettingClick(view: View) {
        val reportPopup = ReportPopup(this) {
            if (isProfess() && it == 1) {
                "zxs/index.html?#/user-settings?uId=${mOrderInfo?.orderInfoRoomBean?.userId}&orderNo=${mOrderInfo?.orderNo}".jumpUrlWeb(this@ChatActivity)
            }

            if (it == 2) {
                "#/denounce?businessType=${mOrderInfo?.businessType}&role=${1}&target=${mOrderInfo?.consultantuser?.userKey}&targetName=${mOrderInfo?.consultantuser?.nickname}&orderNo=${mOrderInfo?.orderNo}".jumpUrlWeb(
                    this@ChatActivity,
                    type = 0
                )
            }

        }
        with(reportPopup) {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Anchors the popup 60dp to the left of and 10dp above its default drop-down position
            // under the tapped view.
            showAsDropDown(view, -this@ChatActivity.dip(60), -this@ChatActivity.dip(10), Gravity.START)
        }
    }

    override fun updateOnlineStatus(isOnline: OnlineStatusBean?) {
        mOrderInfo?.let {
            var title =
                if (isProfess()) "${it.zxUser?.nickname.getEmpty()}"
                else "咨询师：".append(it.consultantuser?.nickname).toString()

            // A 20-character name becomes its first 13 characters plus "...", which is 16
            // characters. The status suffix is added afterwards, so the final title can be longer.
            if (title.length > 16) {
                title = title.take(13) + "..."
            }
            if (isOnline != null) {
                val tipOnline = if (isOnline.onlineStatus.toBooleanNonNull()) {
                    binding?.viewOnlineDot?.toSolidColor(Color.parseColor("#FF55E09F"), isRound = true)
                    "(在线)"
                } else {
                    binding?.viewOnlineDot?.toSolidColor(Color.parseColor("#FFBDBDBD"), isRound = true)
                    "(离线)"
                }
                // Under isWZH() the online or offline suffix appears only while the order allows
                // chat. Otherwise it is always appended, and the dot color is set in both cases.
                if (isWZH()) {
                    if (it.canChat.toBooleanNonNull()){
                        title += tipOnline
                    }
                }else{
                    title += tipOnline
                }

            }
            binding?.tvTitle?.text = title

        }
    }

    override fun onOrderInfoChanged(it: OrderInfoBean?, isRefresh: Boolean) {
        // A null order or an empty canChat counts as open, just like a true canChat.
        if (it?.canChat.isNullOrEmpty() || it?.canChat.toBooleanNonNull()) {
            setSendingEnabled(true)
            binding?.llInputBar?.viewVisible()
        } else {
            /*禁径输入*/
            binding?.viewOnlineDot?.viewGone()
            binding?.layoutChatExtra?.viewGone()
            // Fills in a missing startTimestamp from startTime, parsed with an English month-name
            // pattern. The result is written back onto the order bean.
            if (it?.orderInfoRoomBean?.startTimestamp.isNullOrEmpty()){
                it?.orderInfoRoomBean?.startTimestamp = DateUtils.parseMillis(
                    it?.orderInfoRoomBean?.startTime,
                    SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH)
                ).toString()
            }
            val timeMillis = it?.orderInfoRoomBean?.startTimestamp.toLongOrZero()
            // Example: with a start one hour ahead and currentTime 0, left is 3,600,000 ms. That
            // exceeds 600,000 ms, so the reopen message is delayed by 3,000,000 ms.
            val left =
                timeMillis - (System.currentTimeMillis() + (it?.currentTime.toLongOrZero()))
            binding?.layoutChatClosed?.viewVisible()
            binding?.tvChatClosedTip?.toSolidColor(Color.parseColor("#F8F8FA"), isRound = true)
            binding?.tvChatClosedTip?.setTextColor(Color.parseColor("#C2C5C9"))
            // A zero or negative timestamp shows the not-started text without scheduling a reopen.
            if (timeMillis <= 0) {
                binding?.tvChatClosedTip?.text = "咨询未开始，暂不支持进行对话"
            } else if (left > (1000 * 10 * 60)) {
                // Re-enable the chat ten minutes before the start time
                handler.sendEmptyMessageDelayed(maxCount, left - (1000 * 10 * 60))
                binding?.tvChatClosedTip?.text = "咨询未开始，暂不支持进行对话"
            } else {
                // Reached when fewer than ten minutes remain or the start has passed; no reopen
                // message is queued.
                binding?.tvChatClosedTip?.text = "对话已关闭，有疑问请联系客服"
            }
        }
    }

    override fun readyToChat(msgUid: String?, isSentReceipt: Boolean) {
    }

    /**
     * Drops the reopen messages still queued by earlier order refreshes.
     */
    private fun cancelCountdown() {
        handler.removeMessages(maxCount)
    }

    override fun handleUiMessage(msg: Message) {
        super.handleUiMessage(msg)
        if (msg.what == maxCount) {
            setSendingEnabled(true)
            binding?.viewOnlineDot?.viewVisible()
            // Marks the stored order as chattable, so later title updates add the online suffix.
            mOrderInfo?.canChat = "1"
            // Earlier refreshes may have queued several reopen messages; removing the rest keeps
            // this reopen from running again.
            cancelCountdown()
            binding?.llInputBar?.viewVisible()
            binding?.layoutChatClosed?.viewGone()
        }
    }
}
