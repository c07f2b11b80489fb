package com.brivonia.wzhxl.module_chat.chat.talk

import com.melrenia.des.common.model.MsgInfoBean

/**
 * Each call returns a new empty list, so callers never share one.
 */
val EmptyCountMsgList = { arrayListOf<MsgInfoBean>() }
