package com.brivonia.wzhxl.module_chat.chat.model

import com.melrenia.des.common.model.MsgInfoBean

/**
 * A message that arrived by notification, with the mobile of the side that sent it.
 */
class NotifyMsgBean {
    var msgInfoBean: MsgInfoBean? = null
    var moblie: String? = null
}
