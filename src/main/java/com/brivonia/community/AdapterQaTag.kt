package com.brivonia.community

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.melrenia.des.base.BaseAdapter

/**
 * 问题分类/标签列表: one chip per QuestionTagBeanItem, shown selected while its isSelect is set.
 */
class AdapterQaTag : BaseAdapter(R.layout.item_qa_tag) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val tag = item as? QuestionTagBeanItem ?: return
        val chip = helper.getView<TextView>(R.id.tv_qa_tag)
        chip.text = tag.name
        chip.isSelected = tag.isSelect
    }
}
