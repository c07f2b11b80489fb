/*
 * Two-argument callback that ignores its string and int and always returns false.
 */
package com.melrenia.des.base

import kotlin.jvm.internal.Lambda

internal object TransmitDataLambda : Lambda<Boolean>(2), (String, Int) -> Boolean {
    override fun invoke(s: String, i: Int): Boolean {
        return false
    }
}
