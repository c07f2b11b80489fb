/*
 * Opens the routing target of the entry held in a shared reference. The entry is read at call
 * time, so a later assignment to the reference is what gets used.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.byARouter
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class PresentTalkGetPop2ClipPop1(
    private val mainActivity: BaseMainActivity,
    private val theOne: Ref.ObjectRef<PopPriorityBean>
) : () -> Unit {
    override operator fun invoke() {
        mainActivity.byARouter(theOne.element?.arouterBean)
    }
}
