package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Updates the adapter after a delete: if messages were chosen, shows the remaining items
 * (or clears the adapter when none remain), otherwise just refreshes the list.
 */
internal suspend fun BaseChatActivity.reloadAfterDelete() {

    // Deletion and database work run on Dispatchers.IO; the adapter is updated after withContext
    // returns, on the caller's dispatcher.
    val flowOut = withContext(Dispatchers.IO) {
        collectDeletedMsgs()
    }
    if (flowOut.second) {
        if (flowOut.first.isNotEmpty()) {
            adapter.setNewData(flowOut.first)
        } else {
            adapter.clear()
        }
    } else {
        adapter.notifyDataSetChanged()
        LogUtils.logd("mAdapterChat   notifyDataSetChanged deleteIm")
    }
}
