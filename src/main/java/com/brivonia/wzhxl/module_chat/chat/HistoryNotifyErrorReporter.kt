/*
 * Reports an event with the stored message as its page, then finishes the activity through
 * HistoryNotifyFinisher; the Boolean argument is ignored.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.uplog.UpLogHelper

internal class HistoryNotifyErrorReporter(
    private val message: String,
    private val activity: BaseChatActivity
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        UpLogHelper.reportEvent(
            eventName = "获取历史消息异常",
            eventKey = "20012",
            eventFromPage = message
            )
        .also { HistoryNotifyFinisher(activity).invoke(true) }
    }
}
