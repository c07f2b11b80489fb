/*
 * Forwards a share-type click to the optional listener; a null listener makes it a no-op.
 */
package com.melrenia.des.base

import kotlin.jvm.internal.Lambda

//点击分享的lambda实现
internal class OnShareShowLambda(private val onShareClickListener: ((type: Int) -> Unit)?) : Lambda<Unit>(1),
    (Int) -> Unit {
    override fun invoke(type: Int) {
        onShareClickListener?.invoke(type)
    }
}
