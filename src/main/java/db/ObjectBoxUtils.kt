package db

/**
 * 已下载课程的 box，见 ObjectBoxManager。
 */
object ObjectBoxUtils {
    fun periodBox() = ObjectBoxManager.periodBox()

    fun courseDetailBox() = ObjectBoxManager.courseDetailBox()

    fun periodChildBox() = ObjectBoxManager.periodChildBox()
}
