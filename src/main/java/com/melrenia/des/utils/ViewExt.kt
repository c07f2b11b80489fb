@file:JvmName("ViewExt")

package com.melrenia.des.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

/*
 * View 扩展: visibility, sizes in dp/sp, colours from resources, the status bar height and the
 * double-click guard.
 */

fun View.viewGone() {
    visibility = View.GONE
}

@JvmName("viewGoneOf")
fun viewGone(view: View?) {
    view?.viewGone()
}

fun View.viewVisible() {
    visibility = View.VISIBLE
}

@JvmName("viewVisibleOf")
fun viewVisible(view: View?) {
    view?.viewVisible()
}

/** VISIBLE when show, else GONE. */
fun View.viewShow(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("viewShowOf")
fun viewShow(view: View?, show: Boolean) {
    view?.viewShow(show)
}

/** Whether the view itself is set VISIBLE (its parents are not looked at). */
fun View.isVisiable(): Boolean = visibility == View.VISIBLE

val View.isVisiable: Boolean
    @JvmName("isVisiableOf") get() = isVisiable()

/** Whether the screen is now wider than tall (landscape), as on a tablet held sideways. */
val Context.isH: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** dp to px, rounded to the nearest pixel. */
fun Context.dip(value: Number): Int = (value.toFloat() * resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dipOf")
fun dip(context: Context, value: Number): Int = context.dip(value)

fun View.dip(value: Number): Int = context.dip(value)

/** px to dp. */
fun Context.px2dip(px: Number): Float = px.toFloat() / resources.displayMetrics.density

/** sp to px, rounded to the nearest pixel. */
fun Context.sp(value: Number): Int = (value.toFloat() * resources.displayMetrics.scaledDensity + 0.5f).toInt()

fun Context.colorRes(colorId: Int): Int = ContextCompat.getColor(this, colorId)

fun View.colorRes(colorId: Int): Int = context.colorRes(colorId)

@JvmName("colorResOf")
fun colorRes(context: Context, colorId: Int): Int = context.colorRes(colorId)

/** Height of the status bar in px, from the system dimension; 0 where there is none. */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

@JvmName("getStatusBarHeightOf")
fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

val Context.statusBarHeight: Int
    @JvmName("statusBarHeightOf") get() = getStatusBarHeight()

private const val CLICK_INTERVAL = 500L

/** Time of the last valid click of each view, forgotten with the view. */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * True for a second click on the same view within 500 ms; such a click is to be dropped.
 */
fun View.isInvalidClick(): Boolean {
    val now = System.currentTimeMillis()
    synchronized(lastClickTimes) {
        val last = lastClickTimes[this] ?: 0L
        if (now - last < CLICK_INTERVAL) return true
        lastClickTimes[this] = now
    }
    return false
}

/** Sets a click listener that ignores repeated clicks within 500 ms. */
fun <T : View> T.isInvalidClick(onClick: (T) -> Unit) {
    setOnClickListener {
        if (!isInvalidClick()) onClick(this)
    }
}

/**
 * The measure spec a popup uses for one of its layout sizes: WRAP_CONTENT measures freely, any
 * other size exactly.
 */
fun makeDropDownMeasureSpec(measureSpec: Int): Int {
    val mode = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
}
