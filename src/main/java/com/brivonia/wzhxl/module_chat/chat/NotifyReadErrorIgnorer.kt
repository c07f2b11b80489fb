/*
 * Swallows any Throwable passed in; nothing is shown or logged.
 */
package com.brivonia.wzhxl.module_chat.chat

internal object NotifyReadErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }
}
