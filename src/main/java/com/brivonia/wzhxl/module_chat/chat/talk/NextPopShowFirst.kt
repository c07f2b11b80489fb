package com.brivonia.wzhxl.module_chat.chat.talk

/**
 * A no-op callback that does nothing when invoked.
 */
val NextPopShowFirst = { }
