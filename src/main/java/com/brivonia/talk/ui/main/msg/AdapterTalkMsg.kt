package com.brivonia.talk.ui.main.msg

import androidx.databinding.DataBindingUtil
import com.brivonia.commontalk.model.MsgListBean
import com.brivonia.talk.R
import com.brivonia.talk.databinding.ItemTalkMsgBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melrenia.des.utils.getMsgCount
import com.melrenia.des.utils.loadCircle

/**
 * 倾诉师会话列表: one item_talk_msg row per conversation, bound to its MsgListBean through the
 * data-binding mapper (ItemTalkMsgBindingImpl), so a later change of the bean's unread count, name
 * or last message redraws the row by itself.
 */
class AdapterTalkMsg : BaseQuickAdapter<MsgListBean, BaseViewHolder>(R.layout.item_talk_msg) {

    override fun convert(helper: BaseViewHolder, item: MsgListBean) {
        // The row keeps its binding (tag "layout/item_talk_msg_0" on the root), so a recycled row
        // is rebound rather than bound again.
        val itemBinding = DataBindingUtil.bind<ItemTalkMsgBinding>(helper.itemView) ?: return
        itemBinding.setBean(item)
        // The binding only shows or hides the badge; its number is set here ("99+" above 99).
        itemBinding.tvUnreadNum.text = item.unReadNum.getMsgCount()
        // The avatar has no bound expression.
        itemBinding.imgTalkAvater.loadCircle(item.teacherAvatar)
        itemBinding.executePendingBindings()
    }
}
