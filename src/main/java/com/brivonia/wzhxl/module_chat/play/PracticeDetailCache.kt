package com.brivonia.wzhxl.module_chat.play

import com.melrenia.des.common.model.PracticeRecordDetailBean

/**
 * The practice record detail loaded last by PraticeResultModel; cleared when the model goes.
 */
object PracticeDetailCache {
    var detail: PracticeRecordDetailBean? = null
        private set

    fun update(detail: PracticeRecordDetailBean?) {
        this.detail = detail
    }
}
