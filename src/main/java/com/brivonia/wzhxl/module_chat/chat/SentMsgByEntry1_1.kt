package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.MsgInfoBean
import kotlin.jvm.internal.Ref

/**
 * The order's greetings, answered before the first message goes out: shown in the chat, ahead of
 * the message being sent.
 */
class SentMsgByEntry1_1(
    private val presenter: PresenterChat,
    private val model: Ref.ObjectRef<MsgInfoBean>
) : (BaseResult<MutableList<MsgInfoBean>>) -> Unit {
    override fun invoke(it: BaseResult<MutableList<MsgInfoBean>>) {
        val greetings = it.data?.filter { msg -> msg.msgUid != model.element?.msgUid }
        if (it.code == "1" && !greetings.isNullOrEmpty()) {
            presenter.view?.onMessageArrived(greetings)
        }
    }
}
