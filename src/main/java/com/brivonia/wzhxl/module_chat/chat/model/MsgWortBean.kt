/*
 * List row whose view type is the mutable type, 700 by default, holding an optional icon, title,
 * tips, colors and styled recall text.
 */
package com.brivonia.wzhxl.module_chat.chat.model

import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity

class MsgWortBean: MultiItemEntity {

    var type = 700
    var imgRes:Int? = null
    var title:String? = null
    var tipsTextColor: Int? = null

    var bgcolor: Int? = null
    var tips:String? = null

    var reCallString:Spanned? = null

    override fun getItemType(): Int
      = type
}
