package com.melrenia.des.widget.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import com.melrenia.des.widget.listeners.OnScrollChangeListener2

/**
 * WebView that takes part in nested scrolling (refresh layouts, collapsing headers): before the
 * page scrolls, a drag is offered to the scrolling parent, and what the page could not use (at
 * the top or bottom of the page) is handed on to it. Scroll and over-scroll callbacks also go to
 * the OnScrollChangeListener2 set by setOnScrollChangeListener2.
 */
class MyNestedScrollWebView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : WebView(requireNotNull(context) { "MyNestedScrollWebView needs a context" }, attrs), NestedScrollingChild3 {

    private var scrollChangeListener2: OnScrollChangeListener2? = null
    private val nestedHelper = NestedScrollTouchHelper(this) { scrollY }

    init {
        isNestedScrollingEnabled = true
    }

    fun setOnScrollChangeListener2(listener: OnScrollChangeListener2?) {
        scrollChangeListener2 = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return nestedHelper.onTouchEvent(event) { super.onTouchEvent(it) }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener2?.onScrollChange(this, l, t, oldl, oldt)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        scrollChangeListener2?.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this)
    }

    override fun overScrollBy(
        deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean
    ): Boolean {
        scrollChangeListener2?.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent, this
        )
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent
        )
    }

    // Safe calls: View's constructor may call these before nestedHelper is assigned.
    @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedHelper?.childHelper?.isNestedScrollingEnabled = enabled
    }

    @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
    override fun isNestedScrollingEnabled(): Boolean = nestedHelper?.childHelper?.isNestedScrollingEnabled == true

    override fun startNestedScroll(axes: Int): Boolean = nestedHelper.childHelper.startNestedScroll(axes)

    override fun startNestedScroll(axes: Int, type: Int): Boolean = nestedHelper.childHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll() = nestedHelper.childHelper.stopNestedScroll()

    override fun stopNestedScroll(type: Int) = nestedHelper.childHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(): Boolean = nestedHelper.childHelper.hasNestedScrollingParent()

    override fun hasNestedScrollingParent(type: Int): Boolean = nestedHelper.childHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean = nestedHelper.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int
    ): Boolean = nestedHelper.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int,
        consumed: IntArray
    ) = nestedHelper.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        nestedHelper.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean =
        nestedHelper.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        nestedHelper.childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        nestedHelper.childHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun onDetachedFromWindow() {
        nestedHelper.childHelper.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }
}

/**
 * Vertical nested-scroll bookkeeping for a web view's touch stream, shared by
 * MyNestedScrollWebView and MyNestedScrollX5WebView. webScrollY reads the page's scroll position,
 * so what the page scrolled itself can be told apart from what is left for the parent.
 */
internal class NestedScrollTouchHelper(view: View, private val webScrollY: () -> Int) {

    val childHelper = NestedScrollingChildHelper(view)
    private var lastY = 0
    private val consumed = IntArray(2)
    private val offsetInWindow = IntArray(2)

    /**
     * Runs the event through the web view (superCall) between the pre-scroll and scroll offers to
     * the parent. The web view gets the event unchanged, in its own coordinates, so movement the
     * parent took by moving this view is not scrolled a second time.
     */
    fun onTouchEvent(event: MotionEvent, superCall: (MotionEvent) -> Boolean): Boolean {
        val y = event.y.toInt()
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = y
                childHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
                superCall(event)
            }
            MotionEvent.ACTION_MOVE -> {
                var deltaY = lastY - y
                offsetInWindow[1] = 0
                if (childHelper.dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)) {
                    deltaY -= consumed[1]
                }
                lastY = y - offsetInWindow[1]
                val before = webScrollY()
                val result = superCall(event)
                val scrolled = webScrollY() - before
                offsetInWindow[1] = 0
                childHelper.dispatchNestedScroll(0, scrolled, 0, deltaY - scrolled, offsetInWindow, ViewCompat.TYPE_TOUCH)
                lastY -= offsetInWindow[1]
                result
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val result = superCall(event)
                childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
                result
            }
            else -> superCall(event)
        }
    }
}
