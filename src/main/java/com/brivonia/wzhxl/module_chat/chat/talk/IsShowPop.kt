package com.brivonia.wzhxl.module_chat.chat.talk

import com.melrenia.des.utils.ManageWarn

/**
 * Returns true only the first time for a user key: the key is recorded, and later calls return
 * false.
 */
suspend fun isShowPop(activity: TChatActivity): Boolean {
    return if (ManageWarn.isContainUser(activity.orderInfo?.zxUser?.userKey)) {
        false
    } else {
        ManageWarn.putInList(activity.orderInfo?.zxUser?.userKey)
        true
    }
}
