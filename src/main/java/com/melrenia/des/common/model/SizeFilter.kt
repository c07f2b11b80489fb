/*
 * Rejects JPEG and PNG items larger than a limit given in whole megabytes, with 5 as the default,
 * and names that limit in the returned message.
 */
package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.Item
import com.melrenia.des.utils.toLongOrZero
import com.zhihu.matisse.internal.entity.IncapableCause

class SizeFilter(var size: Int = 5) : Filter() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.JPEG, MimeType.PNG)

    override fun filter(context: Context?, item: Item?): IncapableCause? {
        if (needFiltering(context, item)) {
            // The limit is widened to Long before multiplying, because 2048 * 1024 * 1024 would
            // overflow Int.
            val sSize = toLongOrZero(item?.size)
            // Compared in bytes, so a 6186598-byte file (5.9 MB) exceeds a limit of 5 and is
            // rejected.
            if (sSize > size.toLong() * 1024 * 1024) {
                return IncapableCause(0, "仅支持${size}M以下的图片")
            }
        }
        return null
    }


}
