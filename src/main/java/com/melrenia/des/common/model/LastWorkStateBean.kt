package com.melrenia.des.common.model

/**
 * The teacher's last work state as saved locally; showOfflinePop is set once the offline notice
 * has been shown.
 */
class LastWorkStateBean {
    var showOfflinePop: Boolean? = null

    fun isShowOfflinePop(): Boolean? = showOfflinePop
}
