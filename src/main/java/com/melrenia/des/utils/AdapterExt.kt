@file:JvmName("AdapterExt")

package com.melrenia.des.utils

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.melrenia.des.base.BaseAdapter

/*
 * 列表适配器扩展: single-layout adapters whose rows are bound by a lambda.
 */

/**
 * An adapter showing every item with layoutId; convert binds a row from its holder, its item
 * (as T) and its view.
 */
fun <T> createAdapter(layoutId: Int, convert: (BaseViewHolder, T, View) -> Unit): BaseAdapter {
    return object : BaseAdapter(layoutId) {
        override fun convert(helper: BaseViewHolder, item: Any) {
            @Suppress("UNCHECKED_CAST")
            convert(helper, item as T, helper.itemView)
        }
    }
}

/**
 * As createAdapter, and convert also gets the row's position and the payloads of a partial
 * update (empty for a full bind).
 */
fun <T> createAdapterWithPayload(
    layoutId: Int,
    convert: (BaseViewHolder, T, View, Int, MutableList<Any>) -> Unit
): BaseAdapter {
    return object : BaseAdapter(layoutId) {
        override fun convert(helper: BaseViewHolder, item: Any) {
            @Suppress("UNCHECKED_CAST")
            convert(helper, item as T, helper.itemView, helper.adapterPosition - headerLayoutCount, mutableListOf())
        }

        override fun convertPayloads(helper: BaseViewHolder, item: Any, payloads: MutableList<Any>) {
            @Suppress("UNCHECKED_CAST")
            convert(helper, item as T, helper.itemView, helper.adapterPosition - headerLayoutCount, payloads)
        }
    }
}
