/*
 * A callback that takes any value and does nothing.
 */
package com.brivonia.wzhxl.module_chat.chat

object NoOpCallback : (Any) -> Unit {
    override fun invoke(p1: Any) {}
}
