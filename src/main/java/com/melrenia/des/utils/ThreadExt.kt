@file:JvmName("ThreadExt")

package com.melrenia.des.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.melrenia.des.activity.BaseApplication

/*
 * 线程扩展: work off and back on the main thread, and errors reported from either.
 */

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs block on a new background thread. */
fun newThread(block: () -> Unit) {
    Thread({
        try {
            block()
        } catch (e: Throwable) {
            e.toastException("线程出错")
        }
    }, "utils-thread").start()
}

/** Runs block on the main thread after delayMillis. */
fun Context.runOnUiThread(delayMillis: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMillis)
}

/** Runs block on the main thread: at once when already there, else posted. */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/**
 * An error caught where the app carries on: logged with msg, and in a debuggable build also
 * shown as a toast, so it is noticed while testing.
 */
fun Throwable?.toastException(msg: String = "") {
    LogUtils.loge(this, msg)
    if (!LogUtils.isDebug) return
    val text = if (msg.isEmpty()) this?.message.getEmpty() else "$msg: ${this?.message.getEmpty()}"
    runOnMain {
        try {
            Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            LogUtils.logd("toastException $text")
        }
    }
}

@JvmName("toastExceptionOf")
fun toastException(e: Throwable?, msg: String = "") = e.toastException(msg)
