package db

/**
 * 本地消息的 box，见 ObjectBoxManager。
 */
object ObjectBoxHelper {
    fun msgDbBox() = ObjectBoxManager.msgDbBox()
}
