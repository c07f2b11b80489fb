package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.LogUtils

/** A send that failed without an answer: logged; the message is marked failed by the subscriber. */
object SentMsgAsyncError4 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtils.loge(it, "发送消息出错")
    }
}
