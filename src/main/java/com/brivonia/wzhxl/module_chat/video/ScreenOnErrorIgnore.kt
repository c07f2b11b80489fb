/*
 * A throwable handler with an empty body, so any error passed to it is dropped.
 */
package com.brivonia.wzhxl.module_chat.video

internal object ScreenOnErrorIgnore : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
