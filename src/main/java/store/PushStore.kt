package store

import db.ObjectBoxManager

/**
 * 推送暂存的 box，见 ObjectBoxManager。
 */
object PushStore {
    fun pushBox() = ObjectBoxManager.aliPushBox()
}
