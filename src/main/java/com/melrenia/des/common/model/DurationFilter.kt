/*
 * Rejects videos in the picker whose duration, read in milliseconds, exceeds the configured limit,
 * and returns a cause whose message shows the limit in seconds.
 */
package com.melrenia.des.common.model

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.Item
import com.melrenia.des.utils.toLongOrZero
import com.zhihu.matisse.internal.entity.IncapableCause

class DurationFilter(var duration: Long) : Filter() {

    override fun constraintTypes(): Set<MimeType> = MimeType.ofVideo()

    override fun filter(context: Context?, item: Item?): IncapableCause? {
        if (needFiltering(context, item)) {
            //单位ms
            val size = toLongOrZero(item?.duration)
            if (size > duration) {
                // div(1000) truncates, so a 15500 ms limit is shown as 15 seconds even though a
                // 15400 ms video still passes.
                return IncapableCause(0, "仅支持${duration.div(1000)}秒以内视频")
            }
        }
        return null
    }
}
