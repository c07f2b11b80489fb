package com.melrenia.des.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 倒计时: one tick a second on the main thread, as for resending a verification code.
 */
class RxCountDownUtils {
    private var disposable: Disposable? = null

    interface RxCountdownFinishedListener {
        /** aLong: seconds gone, from 0 (at once) to count - 1. */
        fun onExecute(aLong: Long)

        fun onFinished()
    }

    /** Starts counting count seconds, ending any countdown still running. */
    fun countdown(count: Long, listener: RxCountdownFinishedListener) {
        cancel()
        disposable = Observable.intervalRange(0, count + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it < count) listener.onExecute(it)
            }, {
                LogUtils.loge(it, "countdown")
            }, {
                listener.onFinished()
            })
    }

    /** Stops the countdown without calling onFinished. */
    fun cancel() {
        disposable?.dispose()
        disposable = null
    }
}
