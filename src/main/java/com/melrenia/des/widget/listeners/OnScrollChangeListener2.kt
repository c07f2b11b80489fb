package com.melrenia.des.widget.listeners

import android.view.View

/**
 * Scroll callbacks of the H5 web views (MyNestedScrollWebView and the X5 callback client in
 * X5Web). view is the web view that scrolled; it may be null when the X5 core reports no view.
 */
interface OnScrollChangeListener2 {

    /**
     * The content scrolled from (oldScrollX, oldScrollY) to (scrollX, scrollY).
     */
    fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)

    /**
     * A scroll hit an edge; clampedY true means the vertical position was held at the top or
     * bottom.
     */
    fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View?)

    /**
     * Called before the web view applies a scroll step. deltaY is positive when the finger moves
     * up (content scrolls down) and negative when it moves down.
     */
    fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean,
        view: View?
    )
}
