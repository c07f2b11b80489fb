package com.brivonia.wzhxl.module_chat.chat.model

import com.melrenia.des.common.model.MsgInfoBean

/**
 * The messages chosen for forwarding, returned to the chat as JSON.
 */
class ForwardMsgBean {
    var listMsg: List<MsgInfoBean>? = null
}
