/*
 * Callback that takes a nullable string and does nothing.
 */
package com.brivonia.wzhxl.module_chat.chat

object  StartingChat1_1  : Function1<String?, Unit> {
    override fun invoke(p1: String?) {

    }
}
