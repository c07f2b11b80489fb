/*
 * Reports stream errors via PresenterUtils; as a doOnError action it lets the error continue.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.utils.PresenterUtils

object CheckLoginOnError: (Throwable)->Unit {
    override fun invoke(onError: Throwable) {
        PresenterUtils.onError(onError)
    }
}
