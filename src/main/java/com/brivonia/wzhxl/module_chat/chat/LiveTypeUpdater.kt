/*
 * Sets liveType on the shared ChatFunBean from the current message's mediaType, then hands the
 * bean to activity.getLiveConfig.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toStr
import kotlin.jvm.internal.Ref

class LiveTypeUpdater(
    private val chatFunBean: Ref.ObjectRef<ChatFunBean>,
    private val item: Ref.ObjectRef<Any>,
    private val activity: BaseChatActivity
) : () -> Unit {
    override fun invoke() {
        val funBean = chatFunBean.element
        // item.element must hold a MsgInfoBean here, or the cast throws.
        val msgInfoBean = item.element as MsgInfoBean
        // A null extra bean or a null mediaType is treated like any type other than "video".
        val mediaType = msgInfoBean.msgInfoExtraBean?.mediaType
        funBean.liveType = (mediaType == "video").toStr().toIntOrZero()
        activity.getLiveConfig(chatFunBean.element)
    }
}
