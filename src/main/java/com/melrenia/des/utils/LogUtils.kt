package com.melrenia.des.utils

import android.content.pm.ApplicationInfo
import android.util.Log
import com.melrenia.des.activity.BaseApplication

/**
 * 日志工具: wraps android.util.Log under the app's tag.
 * Debug lines are written until init() runs; from then on only a debuggable build writes them.
 * Errors are always written.
 */
object LogUtils {
    const val TAG = "Talk"

    @Volatile
    var isDebug = true
        private set

    /**
     * Reads the debuggable flag of the running application, called once the user has agreed to
     * the privacy terms and the SDKs are set up.
     */
    fun init() {
        isDebug = try {
            val flags = BaseApplication.getInstance().applicationInfo?.flags ?: 0
            (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            false
        }
    }

    fun logd(msg: String?) {
        if (isDebug) Log.d(TAG, msg ?: "null")
    }

    fun loge(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    /**
     * 请求出错: the message followed by the throwable's stack trace.
     */
    fun loge(e: Throwable?, msg: String?) {
        Log.e(TAG, msg ?: "null", e)
    }

    /**
     * A debug line under a caller's own tag, e.g. prints("poBubbleMsg", "...").
     */
    fun prints(tag: String?, msg: String?) {
        if (isDebug) Log.d(tag ?: TAG, msg ?: "null")
    }

    /**
     * A timeout report: where it happened, the message, and the data in play as JSON.
     */
    fun printTimeOut(tag: String?, msg: String?, data: Any?) {
        Log.w(TAG, "$tag timeout: $msg data=${data.toJson()}")
    }
}
