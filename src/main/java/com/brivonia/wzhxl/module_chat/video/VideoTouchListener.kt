/*
 * Forwards each touch on a video view to VideoActivity.onVideoTouch. It passes along shared
 * mutable float holders for the start, last and delta coordinates, so values written during one
 * event are still there at the next. The Boolean that onVideoTouch returns decides whether the
 * event is consumed.
 */
package com.brivonia.wzhxl.module_chat.video

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The Ref holders are shared with the code that built this listener, so it sees every change
 * onVideoTouch makes to them.
 */
class VideoTouchListener(
    private val activity: VideoActivity,
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val lastX: Ref.FloatRef,
    private val lastY: Ref.FloatRef,
    private val deltaX: Ref.FloatRef,
    private val deltaY: Ref.FloatRef
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return VideoActivity.onVideoTouch(
            activity,
            startX,
            startY,
            lastX,
            lastY,
            deltaX,
            deltaY,
            v,
            event
        )
    }
}
