package com.brivonia.wzhxl.module_chat.chat.talk

/**
 * A no-op callback, the same as NextPopShowFirst.
 */
val NextPopShowSecond = { }
