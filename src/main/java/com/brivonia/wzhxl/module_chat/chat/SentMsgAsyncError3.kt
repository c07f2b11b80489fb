package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult

/** The parsed answer as a BaseResult<String>, data the message's uid on the server. */
object SentMsgAsyncError3 : (Pair<String, BaseResult<Any>>) -> BaseResult<String> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<String> = StartingChatExecute6(null)(it)
}
