package com.brivonia.wzhxl.module_chat.chat.model

import adapter.ItemType

class MsgTimeBean: ItemType {
    /**
     * View type comes from the mutable type, 108 unless reassigned.
     */
    override val itemType: Int
        get() =type
    var type = 108
    var time:String? = null
}
