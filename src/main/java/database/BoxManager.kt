package database

import db.ObjectBoxManager

/**
 * H5 本地数据的 box，见 ObjectBoxManager。
 */
object BoxManager {
    fun getH5DataBox() = ObjectBoxManager.h5DataBox()
}
