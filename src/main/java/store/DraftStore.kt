package store

import db.ObjectBoxManager

/**
 * 草稿箱的 box，见 ObjectBoxManager。
 */
object DraftStore {
    fun postTagBox() = ObjectBoxManager.postTagBox()
}
