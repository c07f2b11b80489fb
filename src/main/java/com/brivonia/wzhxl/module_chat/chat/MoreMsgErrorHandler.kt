/*
 * Passes any Throwable it receives to toastException so the user sees it.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.toastException

internal object MoreMsgErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        toastException(error)
    }
}
