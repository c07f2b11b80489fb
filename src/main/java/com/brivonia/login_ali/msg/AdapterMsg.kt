package com.brivonia.login_ali.msg

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrenia.des.common.model.MsgItemBean
import com.brivonia.login_ali.R.id as AppIds
import com.brivonia.login_ali.R.layout as LayoutIds

/**
 * 消息中心的行: title and unread dot (status "1" is unread); the row (con_msg) and its delete
 * button (tv_msg_delete) report to the item-child click listener.
 */
class AdapterMsg : BaseQuickAdapter<MsgItemBean, BaseViewHolder>(LayoutIds.item_msg) {

    /** The list's message type, as FragmentMsg was given it. */
    var msgType: Int = 1
        private set

    fun setMsgType(type: Int) {
        msgType = type
    }

    /** The rows shown now. */
    fun currentList(): List<MsgItemBean>? = data

    /** Shows list in place of the current rows. */
    fun submitList(list: List<MsgItemBean>) {
        setNewData(ArrayList(list))
    }

    override fun convert(helper: BaseViewHolder, item: MsgItemBean) {
        helper.getView<TextView>(AppIds.tv_msg_title).text = item.title ?: ""
        helper.getView<View>(AppIds.v_msg_dot).visibility = if (item.status == "1") View.VISIBLE else View.INVISIBLE
        helper.addOnClickListener(AppIds.con_msg, AppIds.tv_msg_delete)
    }
}
