/*
 * Sends a chat message once an earlier step has produced its result, and picks one of three paths.
 * If the item is a MsgSentTypeBean, it stores the message as JSON in the local box, keyed by uid
 * and order number, and emits the held result again. Otherwise, under the greeting condition, it
 * asks the MQTT provider to set up greetings and then sends through SentMsgByEntry1_2. In all
 * other cases it sends the IM map directly and runs the reply through the SentMsgAsyncError
 * helpers.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.MsgSentTypeBean
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getMqttServiceProvider as mqttServiceProvider
import com.melrenia.des.common.model.MsgDbBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import io.reactivex.Observable as g_2
import io.reactivex.ObservableSource
import db.DbManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * model and baseResult are shared Ref holders, so every call reads their element at the moment it
 * runs and sees any value the caller set after this object was built.
 */
class SentMsgByEntry1(
    private val item: Any,
    private val model: Ref.ObjectRef<MsgInfoBean>,
    private val baseResult: Ref.ObjectRef<BaseResult<String>>,
    private val data: OrderInfoBean?,
    private val presenter: PresenterChat,
    private val msgClassify: String?,
    private val imSentHashMap: HashMap<String, String>
) :
    Function1<BaseResult<String>, ObservableSource<out BaseResult<String>>?> {
    override fun invoke(it: BaseResult<String>): ObservableSource<out BaseResult<String>>? {
        if (item is MsgSentTypeBean) {
            item.model = model.element
            // The local row holds the message JSON under its uid and order number, which is the
            // pair SentMsgByEntry2 searches when the send succeeds.
            val msgItem = MsgDbBean().apply { //保存到本地
                msguid = model.element.msgUid
                orderNO = data?.orderNo
                msgString = model.element.toJson()
            }
            // If msgBox() returns null, nothing is saved, but the held result is still emitted.
            DbManager.msgBox()?.put(msgItem)
            return g_2.just(baseResult.element)
        }

        // Business type 18 always passes this check, and any other type depends on
        // isProfessWzhTalk(); displayType must also be 2 and msgClassify must be "1". For example,
        // type "18" with displayType 2 and classify "1" takes the greeting path, while the same
        // call with displayType 1 sends directly.
        return if (when (data?.businessType.toIntOrZero()) {
                18 -> true
                else -> isProfessWzhTalk()
            } && presenter.displayType == 2 && msgClassify == "1"
        ) {
            // Setting displayType to 1 first means later sends from the same presenter skip the
            // greeting path until something sets it back to 2.
            presenter.displayType = 1
            // Throws NullPointerException when data or its orderNo is null.
            val params = hashMapOf("orderNo" to data?.orderNo!!)
            val greetingsAction = SentMsgByEntry1_1(presenter, model)
            val sentAction = SentMsgByEntry1_2(imSentHashMap, presenter)
            // The greeting request runs on io, and an error becomes an empty BaseResult so the
            // chain goes on. greetingsAction runs on the main thread, then the send switches back
            // to io. The whole call returns null when there is no provider.
            mqttServiceProvider()?.initPreImGreetings(params)?.subscribeOn(
                Schedulers.io()
            )?.onErrorReturnItem(BaseResult())?.observeOn(AndroidSchedulers.mainThread())?.doOnNext {
                greetingsAction(it)
            }?.observeOn(
                Schedulers.io()
            )?.flatMap {
                sentAction(it)
            }
        } else {
            val asyncAction = SentMsgAsyncError2(presenter)
            // A send error becomes an empty string rather than ending the stream, so asyncAction
            // still runs on the main thread.
            mqttServiceProvider()?.mqttSentMsg(imSentHashMap)?.subscribeOn(Schedulers.io())?.onErrorReturnItem("")?.map {
                SentMsgAsyncError1(it)
            }?.observeOn(AndroidSchedulers.mainThread())?.doOnNext { asyncAction(it) }?.map {
                SentMsgAsyncError3(it)
            }?.doOnError { SentMsgAsyncError4(it) }
        }
    }
}
