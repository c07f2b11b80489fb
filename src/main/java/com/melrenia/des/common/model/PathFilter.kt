/*
 * Blocks JPEG and PNG items whose resolved file path is already in the supplied list, returning a
 * cause marked as chosen last time.
 */
package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.utils.PathUtils

class PathFilter(var list: MutableList<String>) : Filter() {
    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.JPEG, MimeType.PNG)
    override fun filter(context: Context?, item: Item?): IncapableCause? {
        if (needFiltering(context, item)) {
            val itemPath =PathUtils.getPath(context,item?.contentUri)
            // The mutable list is read on every check, so paths added after construction take
            // effect at once.
            if (list.contains(itemPath)){
                return IncapableCause(0, "上次已选择")
            }
        }
        return null
    }


}
