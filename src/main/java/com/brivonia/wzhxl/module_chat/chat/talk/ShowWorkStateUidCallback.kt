package com.brivonia.wzhxl.module_chat.chat.talk

import kotlin.jvm.internal.Ref

class ShowWorkStateUidCallback(
    private val activity: TChatActivity,
    private val stringUid: Ref.ObjectRef<String>
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        // Reads the uid when invoked, so later writes to the shared ref take effect.
        activity.unreadCount = 0
        activity.readyToChat(stringUid.element)
    }
};
