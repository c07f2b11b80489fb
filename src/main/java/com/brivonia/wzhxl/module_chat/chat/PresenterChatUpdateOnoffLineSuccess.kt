/*
 * Success callback that passes the response string unchanged to onSuccess as an untyped value.
 */
package com.brivonia.wzhxl.module_chat.chat

/**
 * 请求成功
 */
internal class PresenterChatUpdateOnoffLineSuccess(
        private val onSuccess: (Any?) -> Unit
) : (String) -> Unit {
    override fun invoke(s: String) {
        onSuccess.invoke(s)
    }
}
