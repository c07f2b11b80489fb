package com.melrenia.des.widget.views

import android.os.Build

/**
 * Which web view pool applies on this device.
 */
object WebPools {

    /**
     * True on Android 6 (API 23), where web views come from WebPools6 and are rebound to the
     * current activity when reused.
     */
    fun isAndroid6(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.M
}
