package com.melrenia.des.utils

/**
 * Told by KeyboardUtil.setOnKeyBoardListener when the soft keyboard opens or closes.
 */
interface KeyBoardListener {
    /** keyboardHeight: the keyboard's height in px, 0 when closed. */
    fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int)
}
