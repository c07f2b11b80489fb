package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.a_2
import com.zhihu.matisse.internal.entity.Item
import com.melrenia.des.utils.toLongOrZero
import o3.b_2

class DurationFilter(var duration: Long) : a_2() {

    override fun constraintTypes(): Set<MimeType> = MimeType.ofVideo()

    override fun filter(context: Context?, item: Item?): b_2? {
        if (needFiltering(context, item)) {
            //单位ms
            val size = toLongOrZero(item?.e)
            // Duration is in ms, so 15000 shows as 15 seconds. A missing or unparsable value reads
            // as 0 and always passes.
            if (size > duration) {
                return b_2(0, "仅支持${duration.div(1000)}秒以内视频")
            }
        }
        return null
    }
}
