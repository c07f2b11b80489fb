/*
 * Builds a new main-thread scope on each call; with SupervisorJob, one failing child coroutine
 * does not cancel the others.
 */
package com.brivonia.wzhxl.module_chat.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object ChatScopeFactory : () -> CoroutineScope {
    override fun invoke(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
