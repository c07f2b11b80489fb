package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.a_2
import com.zhihu.matisse.internal.entity.Item
import o3.b_2
import q3.c_2

class PathFilter(var list: MutableList<String>) : a_2() {
    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.JPEG, MimeType.PNG)
    override fun filter(context: Context?, item: Item?): b_2? {
        if (needFiltering(context, item)) {
            val itemPath =c_2.b(context,item?.a())
            // Exact string match, so the same file under a different path string is not rejected.
            if (list.contains(itemPath)){
                return b_2(0, "上次已选择")
            }
        }
        return null
    }


}
