/*
 * Final error handler of the token-login chain, shown to the user via toastException.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.utils.toastException

object ToastErrorStep:(Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.toastException()
    }
}
