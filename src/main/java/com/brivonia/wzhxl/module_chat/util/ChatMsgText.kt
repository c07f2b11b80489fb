/*
 * Text helpers for the chat list: who a message comes from, and the note added after a recorded
 * call.
 */
package com.brivonia.wzhxl.module_chat.util

import android.content.Context
import android.text.SpannedString
import com.brivonia.wzhxl.module_chat.chat.model.MsgNofityBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean

/** 消息发送者的称呼：自己发的是“我”，对方的用消息里的名字，没有时用订单里对方的昵称 */
fun msgPreviewText(msg: MsgInfoBean, orderInfo: OrderInfoBean?): String {
    if (msg.isOwn == true) return "我"
    // Mobiles are compared with ==, so when both are null zxUser is chosen; any other sender that
    // does not match maps to consultantuser.
    val other = if (msg.fromUserMobile == orderInfo?.zxUser?.mobile) orderInfo?.zxUser else orderInfo?.consultantuser
    return msg.name?.takeIf { it.isNotEmpty() } ?: other?.nickname ?: "对方"
}

/** 通话录制结束后加在列表末尾的提示 */
fun createMsgNotifyBean(context: Context, orderInfo: OrderInfoBean?): MsgNofityBean = MsgNofityBean().apply {
    typeNotify = "record"
    // A missing order number leaves that spot in the sentence empty.
    tip = SpannedString("本次通话已录制，可在订单${orderInfo?.orderNo ?: ""}中查看")
}
