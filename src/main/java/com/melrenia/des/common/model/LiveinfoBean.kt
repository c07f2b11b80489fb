package com.melrenia.des.common.model

/**
 * A live room the page asks to open, handed on to the live screen as it came.
 */
class LiveinfoBean
