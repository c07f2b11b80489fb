package com.melrenia.des.utils

import android.app.Activity

/**
 * 再按一次退出: the first back press shows a hint, a second one within two seconds closes the app.
 */
object ShutdownUtil {
    private const val EXIT_INTERVAL = 2000L
    private var lastPressTime = 0L

    /**
     * onFirstPress runs on the first press (the caller shows its "press again" hint) and gets the
     * activity; a second press within two seconds finishes every activity.
     */
    fun now(activity: Activity, onFirstPress: (Activity) -> Unit) {
        val time = System.currentTimeMillis()
        if (time - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = time
            onFirstPress(activity)
        } else {
            lastPressTime = 0L
            AppManager.finishAllActivity()
            activity.finish()
        }
    }
}
