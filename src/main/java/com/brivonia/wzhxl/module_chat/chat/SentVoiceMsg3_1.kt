/*
 * Callback for voice message upload progress, keyed by code. 101 marks the message failed with the
 * given text. 100 stores the uploaded URL and sends the message through the presenter. Any other
 * value is treated as a progress percentage.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.MsgSentTypeBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toIntOrZero

class SentVoiceMsg3_1(
    private val upProgressSent: MsgSentTypeBean,
    private val presenter: PresenterChat,
    private val orderInfo : OrderInfoBean?
) : Function2<Int, String, Unit> {
    override fun invoke(p1: Int, p2: String) {
        when (p1) {
            101 -> {
                // Status "2" is the failed state, and p2 carries the failure text.
                upProgressSent.model?.status = "2"
                upProgressSent.failMsg = p2
                presenter.view?.onMessageUpdated(upProgressSent.model)
            }
            100 -> {
                // Progress is set to 100 before sending, so a repeated 100 callback does not send
                // twice.
                if (upProgressSent.model == null || upProgressSent.model!!.progress != 100) {
                    upProgressSent.model?.progress = p1
                    upProgressSent.model?.msgInfoExtraBean?.url = p2
                    presenter.sendMessage("语音消息", orderInfo, upProgressSent.model, sentType = upProgressSent.sentType.getEmpty())
                }
            }
            else -> {
                // Progress only moves forward. For example, stored 40 and incoming 30 leaves 40.
                if (upProgressSent.model?.progress.toIntOrZero() < p1) {
                    upProgressSent.model?.progress = p1
                }
            }
        }
    }
}
