package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult

/** The send answer's text parsed, kept beside it (an empty answer: a failed request). */
object SentMsgAsyncError1 : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> = StartingChatExecute1(it)
}
