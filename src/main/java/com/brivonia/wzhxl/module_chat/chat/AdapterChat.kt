package com.brivonia.wzhxl.module_chat.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melrenia.des.common.model.MsgInfoBean

/**
 * 聊天列表: messages (MsgInfoBean), times, notices and tips, each shown by the layout of its view
 * type.
 */
class AdapterChat : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item is MsgInfoBean) {
            helper.itemView.tag = item.msgUid
        }
    }
}
