package db

import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.PeriodBean
import io.objectbox.Box

/**
 * 已下载课程的 box，见 ObjectBoxManager。
 */
object ObjectBoxUtils {
    fun periodBox() = ObjectBoxManager.periodBox()

    fun courseDetailBox() = ObjectBoxManager.courseDetailBox()

    fun periodChildBox() = ObjectBoxManager.periodChildBox()

    /**
     * 冥想课程的下载: this app's model (MyObjectBox) has no meditation period entity, so there is no
     * such box and the settings page's cache clearing finds nothing to delete there.
     */
    fun periodMeditionBox(): Box<PeriodBean>? = null

    fun periodChildMeditionBox(): Box<PeriodBaseBean>? = null
}
