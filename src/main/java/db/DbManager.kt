package db

/**
 * 本地消息的 box，见 ObjectBoxManager。
 */
object DbManager {
    fun msgBox() = ObjectBoxManager.msgDbBox()
}
