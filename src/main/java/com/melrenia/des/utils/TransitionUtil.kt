package com.melrenia.des.utils

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.ViewGroup

/**
 * 布局过渡动画.
 */
object TransitionUtil {

    /** Animates the next layout change inside root (fade and move, 300 ms). */
    @Suppress("FunctionName")
    fun AutoTransition(root: ViewGroup?) {
        if (root == null) return
        TransitionManager.beginDelayedTransition(root, AutoTransition().setDuration(300))
    }
}
