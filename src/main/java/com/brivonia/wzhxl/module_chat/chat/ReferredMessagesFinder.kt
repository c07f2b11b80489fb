/*
 * Returns, in adapter order, the chat messages whose referMsgUid equals the given item's msgUid;
 * the list is empty when none match.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.MsgInfoBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.coroutines.CoroutineScope

internal class ReferredMessagesFinder(
    private val activity: BaseChatActivity,
    private val item: MsgInfoBean
) : suspend (CoroutineScope) -> List<MultiItemEntity> {
    override suspend fun invoke(scope: CoroutineScope): List<MultiItemEntity> = activity.adapter.data.filter {
        it is MsgInfoBean && item.msgUid == it.referMsgUid
    }
}
