/*
 * Merges a freshly loaded message list with the items shown after the last known message, and sets
 * the scroll-to-bottom flag. The new list is changed in place and returned. If lastMsg is null or
 * is not in the adapter, the list comes back untouched and the flag keeps its old value.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.MsgNofityBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlin.jvm.internal.Ref

internal class MoreMsgListMerger(
    private val lastMsg: MsgInfoBean?,
    private val activity: BaseChatActivity,
    private val isSrcollToBottom: Ref.BooleanRef
) : (MutableList<MultiItemEntity>) -> MutableList<MultiItemEntity> {
    override fun invoke(newlist: MutableList<MultiItemEntity>): MutableList<MultiItemEntity> {
        if (lastMsg != null) {
            val position = activity.adapter.data.indexOf(lastMsg)
            if (position >= 0) {
                // With 10 items and lastMsg at 6, the last 3 items (7 to 9) are checked.
                // MsgInfoBean items are kept only with status "2", MsgNofityBean items are always
                // kept, and all keep their list order.
                if ((position + 1) < activity.adapter.data.size) {
                    //此时的数据结构：   将数据的后边补充上去，补充的数据是发送失败的状态的数据
                    val dropSize = activity.adapter.data.size - (position + 1)
                    if (dropSize > 0) {
                        val result = mutableListOf<MultiItemEntity>()
                        val dropItems = activity.adapter.data.takeLast(dropSize)
                        dropItems.forEach {
                            if (it is MsgInfoBean) {
                                if (it.status == "2") {
                                    result.add(it)
                                }
                            } else if (it is MsgNofityBean) {
                                result.add(it)
                            }
                        }
                        if (result.isNotEmpty()) {
                            newlist.addAll(result)
                        }
                        LogUtils.logd("因为消息丢失后，补充回失败的消息列表")
                    }
                } else {
                    //直接使用newlist作为最新的列表
                    LogUtils.logd("因为消息丢失后，重新查询有新消息，但是是从最底部丢失的")
                }
                // This is set whenever lastMsg is found, even when no items follow it.
                isSrcollToBottom.element = true
            }
        }
        return newlist
    }
}
