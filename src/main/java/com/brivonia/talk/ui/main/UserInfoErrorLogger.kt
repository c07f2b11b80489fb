/*
 * Throwable callback that only forwards the error to PresenterUtils.onError.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.PresenterUtils

internal object UserInfoErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        PresenterUtils.onError(throwable)
    }
}
