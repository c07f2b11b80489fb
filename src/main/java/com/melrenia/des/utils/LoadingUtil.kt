package com.melrenia.des.utils

/**
 * 防重复点击: one guard shared by the whole app.
 */
object LoadingUtil {
    private const val FAST_CLICK_INTERVAL = 1000L
    private var lastClickTime = 0L

    /** True when called again within a second of the last accepted call. */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < FAST_CLICK_INTERVAL) return true
        lastClickTime = now
        return false
    }
}
