/*
 * Runs after history loads. It hides anchorView at once and ignores the loaded list.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.viewGone
import com.chad.library.adapter.base.entity.MultiItemEntity

class HistoryLoadCallback(private val activity: BaseChatActivity) : (List<MultiItemEntity>) -> Unit {
    override fun invoke(p1: List<MultiItemEntity>) {
        // Reopens the isEmojiShow gate that PendingVoiceCheck closes, 210 ms later.
        activity.handler.postDelayed({
            activity.isEmojiShow = true
        }, 210)
        val view = activity.anchorView
        view?.viewGone()
    }
}
