package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getMqttServiceProvider as mqttServiceProvider
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

/** The steps of SentMsgByEntry1's chains: the greetings shown, then the message sent and its answer parsed. */

/** 问候语: a successful answer's messages arrive in the chat before the message itself is sent. */
class SentMsgByEntry1_1(
    private val presenter: PresenterChat,
    private val model: Ref.ObjectRef<MsgInfoBean>
) : (BaseResult<MutableList<MsgInfoBean>>) -> Unit {
    override fun invoke(result: BaseResult<MutableList<MsgInfoBean>>) {
        LogUtils.logd("initPreImGreetings code=${result.code} msgUid=${model.element?.msgUid}")
        if (result.code == "1") presenter.view?.onMessageArrived(result.data)
    }
}

/** After the greetings: the message sent, its answer parsed (an empty answer on failure). */
class SentMsgByEntry1_2(
    private val imSentHashMap: HashMap<String, String>,
    private val presenter: PresenterChat
) : (BaseResult<MutableList<MsgInfoBean>>) -> ObservableSource<BaseResult<String>> {
    override fun invoke(result: BaseResult<MutableList<MsgInfoBean>>): ObservableSource<BaseResult<String>> =
        (mqttServiceProvider()?.mqttSentMsg(imSentHashMap) ?: Observable.just(""))
            .onErrorReturnItem("")
            .map { SentMsgAsyncError3(SentMsgAsyncError1(it)) }
}

/** The raw answer parsed into a BaseResult (data: the message's uid on the server). */
object SentMsgAsyncError1 : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(json: String): Pair<String, BaseResult<Any>> = PresenterUtils.jsonParse<String>(json)
}

/** A failed answer shown on the chat (no toast: the row shows the failure). */
class SentMsgAsyncError2(private val presenter: PresenterChat) : (Pair<String, BaseResult<Any>>) -> Unit {
    override fun invoke(pair: Pair<String, BaseResult<Any>>) {
        if (pair.second.code != "1") {
            PresenterUtils.errorHandle(pair.second, isToast = false, mvpView = presenter.view)
        }
    }
}

object SentMsgAsyncError3 : (Pair<String, BaseResult<Any>>) -> BaseResult<String> {
    override fun invoke(pair: Pair<String, BaseResult<Any>>): BaseResult<String> = BaseResult<String>().apply {
        code = pair.second.code
        message = pair.second.message
        data = pair.second.data as? String
    }
}

object SentMsgAsyncError4 : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LogUtils.loge(e, "发送消息出错")
    }
}
