/*
 * Makes the X5 web view a nested-scrolling child. Each touch event goes through a
 * NestedScrollTouchHelper, which reads the page offset through webScrollY. Every
 * NestedScrollingChild3 call is forwarded to that helper's childHelper, so start, dispatch and
 * stop calls all act on one shared state. The enabled flag also lives in childHelper, which is why
 * its setter and getter allow for a helper that is not yet built.
 */
package com.melrenia.des.widget.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild3
import com.tencent.smtt.sdk.WebView

/**
 * X5 (TBS) WebView that takes part in nested scrolling, like MyNestedScrollWebView. The X5 view is
 * a container around the real web view, so drags are followed in dispatchTouchEvent and the page
 * position is read with getWebScrollY. Scroll callbacks reach the app through X5Web's callback
 * client.
 */
class MyNestedScrollX5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs), NestedScrollingChild3 {

    /**
     * The lambda reads webScrollY when the helper invokes it, so the helper sees the current
     * offset rather than a value captured at construction.
     */
    private val nestedHelper = NestedScrollTouchHelper(this) { webScrollY }

    init {
        // This goes through the override below. nestedHelper is declared above this block and so
        // is already assigned, which means the flag reaches childHelper.
        isNestedScrollingEnabled = true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The helper gets the event first, with super.dispatchTouchEvent as its pass-on step;
        // whatever the helper returns is this view's result.
        return nestedHelper.onTouchEvent(event) { super.dispatchTouchEvent(it) }
    }

    // Safe calls: View's constructor may call these before nestedHelper is assigned.
    @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedHelper?.childHelper?.isNestedScrollingEnabled = enabled
    }

    /**
     * The == true turns a null chain into false, so calls made from the superclass constructor
     * read as disabled instead of failing.
     */
    @Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON")
    override fun isNestedScrollingEnabled(): Boolean = nestedHelper?.childHelper?.isNestedScrollingEnabled == true

    /**
     * This and the methods below forward their arguments unchanged to the same childHelper.
     */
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

    /**
     * This is the consumed-array overload from NestedScrollingChild3; it returns Unit, unlike the
     * Boolean-returning overloads above.
     */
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
        // childHelper is told of the detach before the X5 view's own detach runs.
        nestedHelper.childHelper.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }
}
