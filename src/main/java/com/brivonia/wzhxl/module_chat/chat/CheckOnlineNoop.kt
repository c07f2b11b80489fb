package com.brivonia.wzhxl.module_chat.chat

/**
 * Does nothing with a poll tick.
 */
internal object CheckOnlineNoop : (Long) -> Unit {
    /**
     * Empty body: every tick is dropped with no side effects.
     */
    override fun invoke(tick: Long) {}
}
