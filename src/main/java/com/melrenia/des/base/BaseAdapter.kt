package com.melrenia.des.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A one-layout list adapter over any items; subclasses bind a row in convert.
 */
abstract class BaseAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId)
