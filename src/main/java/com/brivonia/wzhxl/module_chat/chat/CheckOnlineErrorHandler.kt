package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.toastException

/**
 * Surfaces polling errors as toasts.
 */
internal object CheckOnlineErrorHandler : (Throwable) -> Unit {
    /**
     * Errors only surface as a toast; polling state is left unchanged.
     */
    override fun invoke(error: Throwable) = error.toastException()
}
