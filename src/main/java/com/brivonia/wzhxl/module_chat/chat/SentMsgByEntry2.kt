/*
 * Reacts to the server's reply code for a sent chat message. It updates the message held in model
 * and the presenter's state, then always reports the result to the view. Code "1" deletes the
 * local pending row, swaps in the uid the server returned and marks the message sent. Codes "909"
 * and unknown codes mark it failed, and "909" also rebuilds the MQTT client.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.MsgDbBean_
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.toLongOrZero
import db.DbManager
import io.objectbox.query.QueryBuilder
import kotlin.jvm.internal.Ref

class SentMsgByEntry2(
    private val model: Ref.ObjectRef<MsgInfoBean>,
    private val data: OrderInfoBean?,
    private val presenter: PresenterChat
) :
    Function1<BaseResult<String>, Unit> {
    override fun invoke(it: BaseResult<String>) {
        when (it.code) {
            "909" -> {
                val key = "close_by_sentmsg_909"
                ARouterUtil.getMqttProvider()?.buildClient("发送聊天消息 909 重建",key)
                presenter.sendFailedMessage(model.element, data)
            }

            "9000010" -> {
                // Code 9000010 is not treated as a failure; the code is stored as errorType and
                // the message goes back through handleMessage.
                model.element?.errorType = it.code
                presenter.handleMessage(model.element)
            }

            "1" -> {
                // Matches the row SentMsgByEntry1 saved, comparing uid and order number
                // case-insensitively.
                val msgDb = DbManager.msgBox()?.query()?.equal(MsgDbBean_.msguid,  model.element.msgUid, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    ?.and()?.equal(MsgDbBean_.orderNO, data?.orderNo, QueryBuilder.StringOrder.CASE_INSENSITIVE)?.build()
                msgDb?.findFirst()
                // remove() deletes every matching row, so duplicate pending copies all go.
                msgDb?.remove()
                msgDb?.close()
                // When the server returns a new uid, the old uid is dropped from msgUidSet and the
                // audio URL cache before it is replaced, so the set holds only the new one.
                if (!it.data.isNullOrEmpty()) {
                    val newUid = it.data!!
                    val oldMsgUid = model.element.msgUid
                    presenter.msgUidSet.remove(oldMsgUid)
                    AudioPlayerNew.removeUrl(model.element.msgUid)
                    model.element.msgUid = newUid
                    presenter.handleMessage(model.element)
                    presenter.msgUidSet.add(newUid)
                }
                model.element.status = "1"
                // The timestamp is local time plus the order's currentTime offset. For example,
                // now 1000 with currentTime "50" gives "1050".
                model.element.msgTimestamp = (System.currentTimeMillis() + data?.currentTime.toLongOrZero()).toString()
                presenter.view?.onMessageUpdated(model.element)
            }

            "523" -> {
            }

            else -> {
                presenter.sendFailedMessage(model.element, data)
            }
        }
        // Runs for every code, "523" included, which otherwise leaves the message untouched.
        presenter.view?.onSendResult(model.element, it)
    }
}
