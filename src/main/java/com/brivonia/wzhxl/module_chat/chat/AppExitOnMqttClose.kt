/*
 * Ends the app when called: every activity tracked by AppManager is finished, then the process is
 * killed, and the Boolean is ignored.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.SystemUtil

internal class AppExitOnMqttClose(private val activity: BaseChatActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        AppManager.finishAllActivity()
        SystemUtil.killAppProcess(activity)
    }
}
