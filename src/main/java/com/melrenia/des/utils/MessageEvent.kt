package com.melrenia.des.utils

/**
 * An EventBus event: what says which event it is, msg carries its data.
 */
class MessageEvent(var what: Int = 0, var msg: Any? = null)
