/*
 * Adapts a nullable callback into a function: each call forwards the bean, or does nothing when no
 * callback was given.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.common.model.CurrentVipUserBean
import kotlin.jvm.functions.Function1

internal class PresentTalkGetCurrentInfo2(private val onSuccess: Function1<CurrentVipUserBean?, Unit>?) :
    Function1<CurrentVipUserBean?, Unit> {
    override operator fun invoke(it: CurrentVipUserBean?) {
        onSuccess?.invoke(it)
    }
}
