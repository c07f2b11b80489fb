/*
 * Finds the chat item that matches a recalled message's UID and marks it as recalled. It also
 * builds the item's recall notice from its quoted preview text, hands the item to the presenter,
 * and returns its list position for the adapter.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.text.SpannableStringBuilder
import android.text.SpannedString
import com.brivonia.wzhxl.module_chat.util.msgPreviewText
import com.melrenia.des.common.model.MsgInfoBean
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class MessageIndexFinder(
    private val activity: BaseChatActivity,
    private val msgInfoBean: Ref.ObjectRef<MsgInfoBean>
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        val itemList = activity.adapter.data

        // The match uses msgUid from the ref's extra data; if no item matches, position stays 0
        // and 0 is returned.
        val chatItem = itemList.firstOrNull {
            it is MsgInfoBean && msgInfoBean.element.msgInfoExtraBean?.msgUid == it.msgUid
        }
        var position = 0
        (chatItem as? MsgInfoBean)?.also {
            it.recallStatus = "1"
            it.type = 800
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append("\u201c" + msgPreviewText(it, activity.orderInfo) + "\u201d撤回了一条消息")
            it.reCallString = SpannedString(spannableStringBuilder)

            activity.presenter.handleMessage(it)

            // The index is looked up again after handleMessage. Index 4 with 1 header gives 5, and
            // a missing item gives -1, which is returned as it is.
            position = activity.adapter.data.indexOf(it)
            if (position >= 0) {
                position += activity.adapter.headerLayoutCount
            }
        }
        return position
    }
}
