package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import mvp.BaseView

/**
 * The view of PresenterChat (the chat screens). Like BaseView every member has an empty default;
 * each screen overrides what it shows.
 */
interface ChatContract : BaseView {
    fun isShowTitle(): Boolean = true
    fun isShowTitleBar(): Boolean = true
    fun onEvent(item: Any?) {}
    fun onPageClose() {}
    fun initListener() {}
    fun initViewAndData() {}

    /** A message being sent (or sent again) goes into the list. */
    fun addMessage(model: MsgInfoBean, isReSent: Boolean) {}

    /** A message in the list changed (status, progress, uid, read state). */
    fun onMessageUpdated(model: MsgInfoBean?) {}

    fun removeMessage(model: MsgInfoBean?) {}

    /** The server's answer to a sent message. */
    fun onSendResult(model: MsgInfoBean?, baseResult: BaseResult<String>) {}

    /** false: the screen sends the message itself later (sendMsgByEntry), after loading history. */
    fun interceptSend(
        s: String?,
        data: OrderInfoBean?,
        oldmodel: MsgInfoBean?,
        type: Int,
        msgType: String,
        item: Any?,
        msgClassify: String
    ): Boolean = true

    /** A page of history: direction "0" older than lastMsg, "1" newer. */
    fun onMoreMsg(resultList: MutableList<MultiItemEntity>, direction: String, lastMsg: MsgInfoBean?) {}

    fun onMessageArrived(data: List<MsgInfoBean>?) {}

    fun onReceiptSent(msgUid: String?) {}

    fun onHistoryNotify(message: String?) {}

    /** The call the user started was set up by the server. */
    fun jumpToChat(config: LiveConfigBean?, chatFunBean: ChatFunBean) {}
}
