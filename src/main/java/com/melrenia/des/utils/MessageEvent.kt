package com.melrenia.des.utils

/**
 * The app's EventBus event: what tells the kind, msg carries its data.
 */
class MessageEvent(var what: Int, var msg: Any? = null)
