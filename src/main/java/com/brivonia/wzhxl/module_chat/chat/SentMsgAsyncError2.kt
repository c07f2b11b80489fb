package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.LogUtils

/** Logs a send the server refused; SentMsgByEntry2 then marks the message by its code. */
class SentMsgAsyncError2(private val presenter: PresenterChat) : (Pair<String, BaseResult<Any>>) -> Unit {
    override fun invoke(it: Pair<String, BaseResult<Any>>) {
        if (it.second.code != "1") {
            LogUtils.logd("发送消息失败 code=${it.second.code} message=${it.second.message} view=${presenter.view != null}")
        }
    }
}
