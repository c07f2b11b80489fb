/*
 * Logs the chosen entry and its pop, then returns the same entry unchanged, so it can act as a
 * pass-through step in a chain.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.toJson
import kotlin.jvm.functions.Function1

internal object PresentTalkGetPop22 : Function1<PopPriorityBean, PopPriorityBean> {
    override operator fun invoke(it: PopPriorityBean): PopPriorityBean {
        LogUtils.logd("getPop getClipboardFirstString theOne=" + it.toJson() + " pop=" + it.pop)
        return it
    }
}
