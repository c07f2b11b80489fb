package com.brivonia.wzhxl.module_chat.chat

/**
 * Ignores the result of the dialog-close log upload.
 */
internal object CheckOnlineLogCallback : (Boolean) -> Unit {
    /**
     * Empty body: upload success or failure needs no follow-up here.
     */
    override fun invoke(result: Boolean) {}
}
