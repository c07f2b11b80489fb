package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.common.model.MsgInfoBean

/** Resets the selection flag on all [MsgInfoBean] items in the adapter. */
internal fun BaseChatActivity.clearChooseState() = adapter.data.forEach { if (it is MsgInfoBean) it.isChoose = false }
