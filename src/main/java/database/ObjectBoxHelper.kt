package database

import db.ObjectBoxManager

/**
 * 登录用户的 box，见 ObjectBoxManager。
 */
object ObjectBoxHelper {
    fun getBox() = ObjectBoxManager.userInfoBox()
}
