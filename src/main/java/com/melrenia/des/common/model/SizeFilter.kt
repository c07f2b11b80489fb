package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.a_2
import com.zhihu.matisse.internal.entity.Item
import com.melrenia.des.utils.toLongOrZero
import o3.b_2

class SizeFilter(var size: Int = 5) : a_2() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.JPEG, MimeType.PNG)

    override fun filter(context: Context?, item: Item?): b_2? {
        if (needFiltering(context, item)) {
            val sSize = toLongOrZero(item?.d)
            // Integer division truncates. With size 5, a 6186598-byte file (5.9 MB) gives 5 and
            // passes.
            if (sSize.div(1024).div(1024) > size) {
                return b_2(0, "仅支持${size}M以下的图片")
            }
        }
        return null
    }


}
