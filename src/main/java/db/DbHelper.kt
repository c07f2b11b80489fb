/*
 * Both boxes pass straight through from ObjectBoxManager and are null when the store is not open.
 */
package db

/**
 * 草稿箱与消息计数的 box，见 ObjectBoxManager。
 */
object DbHelper {
    fun postBox() = ObjectBoxManager.postTagBox()

    fun getMsgSaveNumBox() = ObjectBoxManager.msgSaveNumBox()
}
