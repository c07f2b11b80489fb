/*
 * Throwable callback that swallows every error and does nothing.
 */
package com.brivonia.talk.ui.main

internal object UserInfoErrorIgnore : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Unit
}
