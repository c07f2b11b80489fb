/*
 * Passes a thrown error on to the shared presenter error handler and returns nothing.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.utils.PresenterUtils
import kotlin.jvm.functions.Function1

object PresentTalkGetPopAsyncErrorDefault8 : Function1<Throwable, Unit> {
    override operator fun invoke(e: Throwable) {
        PresenterUtils.onError(e);
    }
}
