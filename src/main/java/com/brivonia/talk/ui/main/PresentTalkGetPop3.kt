/*
 * Logs the chosen pop as JSON, assigns it to the activity's popPriority and then calls
 * showPendingPop. A null input throws at the non-null assertion before anything is assigned.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.toJson

@Suppress("FunctionName")
class PresentTalkGetPop3(private val mainActivity: BaseMainActivity) : (PopPriorityBean?) -> Unit  {
    override fun invoke(theOne: PopPriorityBean?) {
        LogUtils.logd("getPop getClipboardFirstString theOne=${theOne.toJson()}")
        mainActivity.popPriority = theOne!!
        mainActivity.showPendingPop()
    }
}
