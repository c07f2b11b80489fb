/*
 * Queries the status of the first adapter message whose status is "1". isEmojiShow works as a
 * gate: it is closed on entry and reopened 210 ms after a successful query. anchorView is shown
 * while the query runs and hidden on success.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible

class PendingVoiceCheck(private val activity: BaseChatActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isEmojiShow) {
            activity.isEmojiShow = false
            val msg = activity.adapter.data.firstOrNull {
                it is MsgInfoBean && it.status == "1"
            } as? MsgInfoBean
            // Skips the message already held in currentMsg, so the same msgUid is not queried
            // again.
            if (msg != null && activity.currentMsg?.msgUid != msg.msgUid) {
                activity.currentMsg = msg
                val view = activity.anchorView
                if (view != null) {
                    // If anchorView is null or already visible, no query is made and isEmojiShow
                    // stays false.
                    if (!view.isVisiable()) {
                        view.viewVisible()
                        activity.presenterLazy.queryMsgStatus(
                            activity.orderInfo,
                            msg,
                            successCallBack = {
                                view.viewGone()
                                activity.handler.postDelayed({
                                    activity.isEmojiShow = true
                                }, 210)
                            })
                    }
                }
            }
        }
    }
}
