package com.melrenia.des.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具: hiding the keyboard, finding whether it is open from the visible window frame, and
 * hit tests for touches.
 */
object KeyboardUtil {

    /** The keyboard counts as open when it covers more than this share of the screen. */
    private const val KEYBOARD_MIN_RATIO = 0.15f

    fun hideSoftKeyboard(activity: Activity?) {
        if (activity == null) return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Same as hideSoftKeyboard, and the focused view loses focus. */
    fun closeKeyboard(activity: Activity?) {
        hideSoftKeyboard(activity)
        activity?.currentFocus?.clearFocus()
    }

    /** Height in px the keyboard covers under root's window, 0 when closed. */
    private fun keyboardHeight(root: View): Int {
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val screenHeight = root.rootView.height
        val covered = screenHeight - frame.bottom
        return if (covered > screenHeight * KEYBOARD_MIN_RATIO) covered else 0
    }

    /**
     * Follows the keyboard on root: while it is open, view is hidden so the editor keeps the room;
     * once it closes, view shows again.
     */
    fun setViewVisiableListener(root: View?, view: View?) {
        if (root == null || view == null) return
        var lastShown: Boolean? = null
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val shown = keyboardHeight(root) > 0
            if (shown != lastShown) {
                lastShown = shown
                view.viewShow(!shown)
            }
        }
    }

    /**
     * Tells listener each time the keyboard over root opens or closes. While it is open, panel
     * takes the keyboard's height, so a panel shown in its place does not make the page jump.
     */
    fun setOnKeyBoardListener(root: View?, panel: View?, listener: KeyBoardListener) {
        if (root == null) return
        var lastHeight = -1
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val height = keyboardHeight(root)
            if (height == lastHeight) return@addOnGlobalLayoutListener
            val changed = (height > 0) != (lastHeight > 0) || lastHeight < 0
            lastHeight = height
            if (height > 0) {
                panel?.layoutParams?.let {
                    it.height = height
                    panel.layoutParams = it
                }
            }
            if (changed) listener.onKeyboardChange(height > 0, height)
        }
    }

    /** Whether a touch given in window coordinates (as dispatchTouchEvent gets it) falls on view. */
    fun isContainsEve(view: View?, ev: MotionEvent?): Boolean {
        if (view == null || ev == null) return false
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return ev.x >= location[0] && ev.x <= location[0] + view.width &&
            ev.y >= location[1] && ev.y <= location[1] + view.height
    }

    /** Whether a touch falls on view, compared on screen with the event's raw coordinates. */
    fun isContainsRawEve(view: View?, ev: MotionEvent?): Boolean {
        if (view == null || ev == null) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return ev.rawX >= location[0] && ev.rawX <= location[0] + view.width &&
            ev.rawY >= location[1] && ev.rawY <= location[1] + view.height
    }
}
