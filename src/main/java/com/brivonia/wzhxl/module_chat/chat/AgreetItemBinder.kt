/*
 * Binds one agreement name row in a chat list: the name text is set, and the divider line shows on
 * every row except the first.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.brivonia.wzhxl.module_chat.databinding.ItemChatAgreetListBinding
import com.melrenia.des.common.model.AgreetNameBean
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible

internal object AgreetItemBinder : (
    BaseViewHolder,
    AgreetNameBean,
    View,
    Int,
    MutableList<Any>
) -> Unit {
    override fun invoke(
        helper: BaseViewHolder,
        item: AgreetNameBean,
        view: View,
        position: Int,
        payload: MutableList<Any>
    ) {
        ItemChatAgreetListBinding.bind(view).apply {
            tvAgreetName.text = item.name
            // Views are reused, so both branches are needed; for rows 0, 1 and 2 the line is
            // hidden on 0 and shown on 1 and 2.
            if (position == 0) {
                vAgreetLine.viewGone()
            } else {
                vAgreetLine.viewVisible()
            }
        }

    }
}
