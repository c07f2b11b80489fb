package com.brivonia.wzhxl.module_chat.chat.model

import com.melrenia.des.common.model.MsgInfoBean

/**
 * A message being sent after an upload (voice): model is the message, sentType how it is sent,
 * failMsg the reason when the upload failed.
 */
class MsgSentTypeBean {
    var model: MsgInfoBean? = null
    var sentType: String? = null
    var failMsg: String? = null
}
