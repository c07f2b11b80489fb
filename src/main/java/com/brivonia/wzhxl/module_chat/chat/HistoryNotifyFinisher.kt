/*
 * Finishes the given chat activity when called; the Boolean argument is ignored.
 */
package com.brivonia.wzhxl.module_chat.chat

internal class HistoryNotifyFinisher(private val activity: BaseChatActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        activity.finish()
    }
}
