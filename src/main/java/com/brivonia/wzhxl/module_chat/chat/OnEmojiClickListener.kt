package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.emoji.EmojiBean

/** The emoji panel's taps: a face, or the delete key. */
interface OnEmojiClickListener {
    fun onEmojiClick(emoj: EmojiBean)
    fun onDeleteClick()
}
