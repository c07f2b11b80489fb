package com.melrenia.des.common.model

/**
 * The teacher's last work state as saved locally; showOfflinePop is set once the offline notice
 * has been shown.
 */
class LastWorkStateBean {
    var showOfflinePop: Boolean? = null
    var workStatus: String? = null// 工作状态，"0" 休息中

    fun isShowOfflinePop(): Boolean? = showOfflinePop
}
