/*
 * Narrows a parsed BaseResult<Any> to BaseResult<String> by copying code and message, then hands
 * the raw text and the new result to the optional actionString before returning.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult

class StartingChatExecute6(private val actionString: ((String, BaseResult<String>) -> Unit)?) :
        Function1<Pair<String, BaseResult<Any>>, BaseResult<String>> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<String> {
        return BaseResult<String>().apply {
            code = it.second.code
            message = it.second.message
            // Data that is not a String, such as a list, is not copied, so data keeps its default.
            if (it.second.data is String) {
                data = it.second.data as String

            }
        }.also { result ->
            actionString?.invoke(it.first, result)
        }
    }
}
