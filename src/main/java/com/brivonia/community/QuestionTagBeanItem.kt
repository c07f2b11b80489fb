package com.brivonia.community

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 问题分类与标签 (wwyy/qa/tags): a first-level category with its tags in childList. isSelect is
 * the page's own state.
 */
@Keep
class QuestionTagBeanItem : MultiItemEntity {
    var id: String? = null
    var name: String? = null
    var childList: MutableList<QuestionTagBeanItem>? = null

    var isSelect: Boolean = false

    override fun getItemType(): Int = 0
}
