/*
 * Shows any error from fetching lost messages through toastException with a fixed label.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.toastException

object HistoryLostErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        p1.toastException("获取丢失消息出错")
    }
}
