package com.brivonia.wzhxl.module_chat.chat

/**
 * Ignores the result of the message-delete request.
 */
internal object DeleteImNoop : (Any?) -> Unit {
    override fun invoke(result: Any?) {}
}
