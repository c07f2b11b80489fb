/*
 * Binds one row of a line-choice list. A selected item gets its name with an in-use suffix and the
 * chat color, and any other item gets its plain name and a fixed color.
 */
package com.brivonia.wzhxl.module_chat.video

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.brivonia.wzhxl.module_chat.databinding.ItemLiveTypeBinding
import com.melrenia.des.common.model.LineFactoryBean
import com.melrenia.des.utils.colorRes
import com.brivonia.wzhxl.module_chat.R.color as ResColor

internal class LiveTypeBinder(private val thisApply: View) :
    (BaseViewHolder, LineFactoryBean, View) -> Unit {

    override fun invoke(
        helper: BaseViewHolder,
        item: LineFactoryBean,
        itemView: View
    ) {
        // The binding is built from itemView on each call, so the helper holder is not used.
        val vb = ItemLiveTypeBinding.bind(itemView)
        if (item.isSelect) {
            vb.tvName.text = "${item.name}（正在使用）"
            // The color is resolved through thisApply, the view given at construction, not through
            // the row being bound.
            vb.tvName.setTextColor(thisApply.colorRes(ResColor.chat_color))
        } else {
            vb.tvName.text = item.name
            vb.tvName.setTextColor(Color.parseColor("#FF454753"))
        }
    }

}
