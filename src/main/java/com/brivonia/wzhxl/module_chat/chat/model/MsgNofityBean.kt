/*
 * Notification row for a multi-type list; its view type is adapterType, 1009 by default, and it
 * shows a styled tip.
 */
package com.brivonia.wzhxl.module_chat.chat.model

import android.text.SpannedString
import com.chad.library.adapter.base.entity.MultiItemEntity

class MsgNofityBean : MultiItemEntity {
    override fun getItemType(): Int
        = adapterType

    var adapterType: Int = 1009

    var tip: SpannedString? = null
    var typeNotify: String? = null
}
