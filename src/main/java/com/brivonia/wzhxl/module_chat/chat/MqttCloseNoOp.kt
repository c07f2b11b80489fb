/*
 * Does nothing when called; the Boolean argument is ignored.
 */
package com.brivonia.wzhxl.module_chat.chat

internal object MqttCloseNoOp : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
