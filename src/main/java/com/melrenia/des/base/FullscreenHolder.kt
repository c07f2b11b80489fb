package com.melrenia.des.base

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

class FullscreenHolder(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    // Consume every touch so nothing reaches the views underneath
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Children get touches first; this catches only those they leave unhandled.
        return true
    }
}
