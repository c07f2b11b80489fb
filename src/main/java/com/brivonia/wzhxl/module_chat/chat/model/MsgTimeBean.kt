/*
 * Time label row in a multi-type list whose view type is type, 108 by default.
 */
package com.brivonia.wzhxl.module_chat.chat.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class MsgTimeBean: MultiItemEntity {
    override fun getItemType(): Int
        =type
    var type = 108
    var time:String? = null
}
