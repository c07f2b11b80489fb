package com.brivonia.wzhxl.module_chat.emoji

/**
 * An emoji of the panel; filter is the text written into the message, e.g. "[微笑]".
 */
class EmojiBean {
    var filter: String? = null
}
