package com.brivonia.wzhxl.module_chat.chat.talk

import com.brivonia.wzhxl.module_chat.chat.PresenterChat
import com.melrenia.des.common.model.LastWorkStateBean
import com.melrenia.des.utils.ManageWord
import kotlin.jvm.internal.Ref

class ShowWorkStateCallback(
    private val workStateBean: LastWorkStateBean?,
    private val activity: TChatActivity,
    private val stringUid: Ref.ObjectRef<String>
) : (Int) -> Unit {

    override fun invoke(result: Int) {
        // Marks the offline pop as shown and saves it before branching, whatever the result is.
        workStateBean?.showOfflinePop = true
        ManageWord.update(workStateBean)
        // Result 1 starts chat at position 1 now; otherwise the status is set online first, and
        // the callback starts chat at position 0.
        if (result == 1) {
            activity.unreadCount = 1
            activity.readyToChat(stringUid.element)
        } else {
            (activity.getPresenter() as PresenterChat).updateOnlineStatus(
                "1",
                ShowWorkStateUidCallback(
                    activity,
                    stringUid
                )
            )
        }
    }
}
