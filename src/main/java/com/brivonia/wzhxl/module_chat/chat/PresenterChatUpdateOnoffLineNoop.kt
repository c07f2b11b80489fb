/*
 * Do-nothing result callback, for places that need a result handler.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult

val PresenterChatUpdateOnoffLineNoop = { _: BaseResult<String> -> }
