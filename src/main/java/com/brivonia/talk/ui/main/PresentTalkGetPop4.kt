/*
 * Passes any throwable to toastException with a fixed message label.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.toastException

@Suppress("FunctionName")
object PresentTalkGetPop4 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.toastException("getPop 接口有错")
    }
}
