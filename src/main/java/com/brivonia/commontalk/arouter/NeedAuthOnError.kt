/*
 * Passes errors to PresenterUtils without stopping them.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.utils.PresenterUtils

object NeedAuthOnError: (Throwable)->Unit {
    override fun invoke(onError: Throwable) {
        PresenterUtils.onError(onError)
    }
}
