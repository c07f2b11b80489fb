package com.melrenia.des.common.permission

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * 悬浮窗权限: whether the app may draw over other apps (granted by the user in the system settings;
 * always granted before Android 6).
 */
class PermUtils private constructor() {

    fun isPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    companion object {
        private val permUtils by lazy { PermUtils() }

        @JvmStatic
        fun getInstance(): PermUtils = permUtils
    }
}
