package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getMqttServiceProvider as mqttServiceProvider
import com.melrenia.des.common.model.MsgInfoBean
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * After the greetings: the message itself is sent, its answer as a BaseResult<String>.
 */
class SentMsgByEntry1_2(
    private val imSentHashMap: HashMap<String, String>,
    private val presenter: PresenterChat
) : (BaseResult<MutableList<MsgInfoBean>>) -> ObservableSource<BaseResult<String>> {
    override fun invoke(it: BaseResult<MutableList<MsgInfoBean>>): ObservableSource<BaseResult<String>> {
        val call = mqttServiceProvider()?.mqttSentMsg(imSentHashMap) ?: return Observable.just(BaseResult())
        val asyncAction = SentMsgAsyncError2(presenter)
        return call.onErrorReturnItem("").map { SentMsgAsyncError1(it) }.doOnNext { asyncAction(it) }.map { SentMsgAsyncError3(it) }
    }
}
