/*
 * Finds the chosen messages, rebuilds the list without them, then removes the same uids on the
 * server and locally. The rebuilt list keeps the items before the first chosen message unchanged
 * and passes each item of the remaining tail through the presenter one at a time.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.MsgTimeBean
import com.brivonia.wzhxl.module_chat.chat.model.MsgWortBean
import com.melrenia.des.common.model.MsgDbBean_
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toLongOrZero
import db.ObjectBoxHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import io.objectbox.query.QueryBuilder

/**
 * Deletes the chosen messages on the server and in the local ObjectBox store and returns the
 * remaining items plus a flag saying whether anything was actually chosen, so
 * [reloadAfterDelete] can either refresh the list or just notify.
 */
internal fun BaseChatActivity.collectDeletedMsgs(): Pair<MutableList<MultiItemEntity>, Boolean> {
        // Only MsgInfoBean items can be chosen; every other item type is left out.
        val lastItems = adapter.data?.filter {
            if (it is MsgInfoBean) it.isChoose else false
        }
        val lastItemList = mutableListOf<MultiItemEntity>()
        val isFistDelete = !lastItems.isNullOrEmpty()
        if (!lastItems.isNullOrEmpty()) {
            // The position of the first chosen item bounds the rebuild: items before it are copied
            // as they are.
            val itemData = lastItems.first()
            val firstPosition = adapter.data.indexOf(itemData)
            if (firstPosition >= 0) {
                // step back over a preceding time header
                var startIndex = firstPosition
                // Example: a chosen item at index 5 after a MsgTimeBean at index 4 gives
                // startIndex 4, so indices 0 to 3 are copied unchanged and the header goes into
                // the tail.
                if (firstPosition > 0) {
                    val beforeObj = adapter.getItem(firstPosition - 1)
                    if (beforeObj is MsgTimeBean) {
                        startIndex = firstPosition - 1
                    }
                }
                if (startIndex > 0) {
                    val lastBeforeList = adapter.data.subList(0, startIndex)
                    if (lastBeforeList.isNotEmpty()) {
                        lastItemList.addAll(lastBeforeList)
                    }
                }
                //after
                val nextList = adapter.data.subList(startIndex, adapter.data.size)
                LogUtils.logd(orderInfo?.orderNo + " fromIterable" + " firstPosition " + startIndex + " ")
                if (nextList.isNotEmpty()) {
                    // In the tail, chosen messages are dropped, unchosen ones have their uid
                    // passed to removeMsgUids before being re-added via insertMessage, MsgWortBean
                    // items are copied, and any other type such as MsgTimeBean is not copied.
                    nextList.forEach {
                        if (it is MsgInfoBean) {
                            if (!it.isChoose) {
                                presenter.removeMsgUids(listOf(it.msgUid.getEmpty()))
                                presenter.insertMessage(it, lastItemList, null, orderInfo)
                            }
                        } else if (it is MsgWortBean) {
                            lastItemList.add(it)
                        }
                    }
                }
                val sbMsg = StringBuffer()
                // Keeps the chosen uids in list order and joins them with commas without a
                // trailing one, so uids a, b and c become a,b,c.
                val uids = lastItems.mapIndexed { index, it ->
                    val msgInfoBean = it as MsgInfoBean
                    when (index) {
                        lastItems.size - 1 -> {
                            sbMsg.append(msgInfoBean.msgUid)
                        }

                        else -> {
                            sbMsg.append(msgInfoBean.msgUid + ",")
                        }
                    }
                    msgInfoBean.msgUid
                }
                // The server's reply is discarded.
                presenter.deleteIMMsgs(orderInfo, sbMsg.toString(), DeleteImNoop)

                // Matches local rows whose msguid equals any chosen uid, ignoring case; rows are
                // removed only when the count is above zero.
                val queryBuilder = ObjectBoxHelper.msgDbBox()?.query()
                    ?.`in`(MsgDbBean_.msguid, uids.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                val dbMsgList = queryBuilder?.build()
                val dbMsgListCount = dbMsgList?.count().toLongOrZero()
                if (dbMsgListCount > 0) {

                    LogUtils.logd(orderInfo?.orderNo + " fromIterable" + " ObjectBox " + dbMsgListCount + " ")
                    dbMsgList?.remove()
                }
            }
        }
        // The flag comes from the chosen items alone, so it is true even when the rebuilt list is
        // empty, which makes reloadAfterDelete clear the adapter.
        return Pair(lastItemList, isFistDelete)
}
