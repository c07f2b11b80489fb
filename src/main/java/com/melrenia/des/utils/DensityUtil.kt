package com.melrenia.des.utils

import android.content.Context
import android.content.res.Configuration

/**
 * 屏幕尺寸工具.
 */
object DensityUtil {

    /** Screen width in px. */
    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in px. */
    fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** A large or extra-large screen, as tablets report it. */
    fun isTabletDevice(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
