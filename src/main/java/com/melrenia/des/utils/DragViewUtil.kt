/*
 * Lets a finger move a view: each gesture that passes the touch slop after the delay moves it
 * through its translation, clamped by moveBy to the parent's bounds. The listener consumes every
 * event, so a tap reaches the click listener only through performClick on release.
 */
package com.melrenia.des.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * 拖拽工具: lets the user move a floating view with a finger. The view moves through its
 * translation and stays inside its parent. A touch that hardly moves stays a click.
 */
object DragViewUtil {

    /**
     * delay: how long (ms) the finger must rest before the view follows it; 0 drags at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun registerDragAction(view: View, delay: Long) {
        view.setOnTouchListener(DragTouchListener(delay))
    }

    private class DragTouchListener(private val delay: Long) : View.OnTouchListener {
        /**
         * State of the current gesture, reset on each down.
         */
        private var downX = 0f
        private var downY = 0f
        private var downTime = 0L
        private var dragging = false
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val slop = ViewConfiguration.get(v.context).scaledTouchSlop
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    downTime = System.currentTimeMillis()
                    dragging = false
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) moved = true
                    // Until the drag starts, dx and dy count from the down point, so a finger that
                    // left the slop early starts dragging at its first move after delay.
                    if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop) &&
                        System.currentTimeMillis() - downTime >= delay
                    ) {
                        dragging = true
                    }
                    if (dragging) {
                        moveBy(v, dx, dy)
                        // Moving the reference point to the finger makes the next dx only the new
                        // movement.
                        downX = event.rawX
                        downY = event.rawY
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A gesture that moved but never dragged is neither a click nor a drag.
                    if (!dragging && !moved) v.performClick()
                }
            }
            return true
        }

        private fun moveBy(v: View, dx: Float, dy: Float) {
            val parent = v.parent as? View
            var x = v.translationX + dx
            var y = v.translationY + dy
            if (parent != null && parent.width > 0 && parent.height > 0) {
                // With left 100 and right 200 in a parent 500 wide, translationX stays within
                // -100..300; an unmeasured parent skips the clamp.
                x = x.coerceIn(-v.left.toFloat(), (parent.width - v.right).toFloat())
                y = y.coerceIn(-v.top.toFloat(), (parent.height - v.bottom).toFloat())
            }
            v.translationX = x
            v.translationY = y
        }
    }
}
