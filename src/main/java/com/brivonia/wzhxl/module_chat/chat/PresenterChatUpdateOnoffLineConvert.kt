/*
 * Copies code and message from a parsed text-and-result pair into a string-typed result, gives the
 * raw text and that result to the optional callback, and returns the result.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult

/**
 * 转换
 */
class PresenterChatUpdateOnoffLineConvert(
        private val actionString: ((String, BaseResult<String>) -> Unit)?
) : (Pair<String, BaseResult<Any>>) -> BaseResult<String> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<String> {
        val result = BaseResult<String>()
        result.code = it.second.code
        result.message = it.second.message
        // Data that is not a String is not copied, so data stays unset.
        if (it.second.data is String) {
            result.data = it.second.data as String
        }
        actionString?.invoke(it.first, result)
        return result
    }
}
