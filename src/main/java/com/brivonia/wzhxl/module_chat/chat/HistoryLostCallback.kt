package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import kotlin.jvm.internal.Ref

/**
 * Handles the lost-history request by backfilling from the reference message,
 * or from scratch when the list holds at most one item; otherwise cancels the pending
 * history message.
 */
internal class HistoryLostCallback(
    private val msgInfoBean: Ref.ObjectRef<MsgInfoBean>,
    private val activity: BaseChatActivity
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        // The result string is ignored; only the captured reference message decides the branch.
        if (msgInfoBean.element != null) {
            activity.currentMsg = msgInfoBean.element
            LogUtils.logd("getHistoryLost  msgUid=${msgInfoBean.element?.msgUid}")
            activity.presenter.loadHistory(activity.orderInfo, msgInfoBean.element, "1")
        } else {
            // With at most one item, history loads without a reference message.
            if (activity.adapter.data.size <= 1) {
                activity.presenter.loadHistory(activity.orderInfo, null)
            } else {
                // Otherwise only pending message 989 on the handler is cancelled.
                activity.handler.removeMessages(989)
            }
        }
    }
}
