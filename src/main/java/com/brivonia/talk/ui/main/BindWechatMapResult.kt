/*
 * Converts a parsed (key, untyped result) pair into a String-typed result and hands both to an
 * optional observer before returning it.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult

/**
 * 绑定微信 - 映射结果
 */
class BindWechatMapResult(
    private val actionString: ((String, BaseResult<String>) -> Unit)?
) : Function1<Pair<String, BaseResult<Any>>, BaseResult<String>> {
    override fun invoke(it: Pair<String, BaseResult<Any>>): BaseResult<String> {
        val result = BaseResult<String>()
        result.code = it.second.code
        result.message = it.second.message
        // Non-String data is dropped, which leaves result.data unset.
        if (it.second.data is String) {
            result.data = it.second.data as String
        }
        actionString?.invoke(it.first, result)
        return result
    }
}
