package com.brivonia.wzhxl.module_chat.chat.model

import android.text.SpannedString
import adapter.ItemType

class MsgNofityBean : ItemType {
    /**
     * Defaults to 1009; changing adapterType changes which view type the adapter uses.
     */
    override val itemType: Int
        get() = adapterType

    var adapterType: Int = 1009

    var tip: SpannedString? = null
    var typeNotify: String? = null
}
