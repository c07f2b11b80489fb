package db

/**
 * 草稿箱的 box，见 ObjectBoxManager。
 */
object BoxHelper {
    fun getBoxPost() = ObjectBoxManager.postTagBox()
}
