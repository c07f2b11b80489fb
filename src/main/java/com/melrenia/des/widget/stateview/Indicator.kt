/*
 * Subclasses share one Paint (white fill by default) and one animator list. start() builds that
 * list once and caches it. Before each animator starts, the listeners and delays stored in the
 * three maps are attached to it. stop() ends only the animators that are running and strips their
 * update listeners, so the next start() has to attach them again. Storing a registration does not
 * change an animator that is already running; it takes effect at the next start().
 */
package com.melrenia.des.widget.stateview

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

/**
 * Base of the animated loading drawables. A subclass draws one frame with draw(canvas, paint) and
 * builds its animators in onCreateAnimators; listeners and start delays registered for an
 * animator with addUpdateListener, addListener and addListenerDelay are attached each time start()
 * runs the animators.
 */
abstract class Indicator : Drawable(), Animatable {

    /**
     * Keyed by animator instance, so each animator keeps one update listener, and a second add for
     * the same animator replaces the first.
     */
    private val updateListeners = HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private val animatorListeners = HashMap<ValueAnimator, Animator.AnimatorListener>()
    private val startDelays = HashMap<ValueAnimator, Long>()
    /**
     * Null until the first start(); the same list is reused after that, so onCreateAnimators runs
     * once per drawable.
     */
    private var animators: ArrayList<ValueAnimator>? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidateSelf()
        }

    val width: Int
        get() = bounds.width()

    val height: Int
        get() = bounds.height()

    abstract fun draw(canvas: Canvas, paint: Paint)

    abstract fun onCreateAnimators(): ArrayList<ValueAnimator>

    override fun draw(canvas: Canvas) {
        draw(canvas, paint)
    }

    override fun start() {
        val list = animators ?: onCreateAnimators().also { animators = it }
        // If any animator is still started, the whole call is skipped, so calling start() twice
        // neither restarts nor doubles listeners.
        if (list.any { it.isStarted }) return
        for (animator in list) {
            // Removing before adding keeps exactly one copy attached, even when the listener is
            // still there from an earlier start.
            updateListeners[animator]?.let {
                animator.removeUpdateListener(it)
                animator.addUpdateListener(it)
            }
            animatorListeners[animator]?.let {
                animator.removeListener(it)
                animator.addListener(it)
            }
            startDelays[animator]?.let { animator.startDelay = it }
            animator.start()
        }
        invalidateSelf()
    }

    override fun stop() {
        animators?.forEach { animator ->
            if (animator.isStarted) {
                // Listeners are removed before end(), so the jump to the final value is not
                // delivered to the subclass.
                animator.removeAllUpdateListeners()
                animator.end()
            }
        }
    }

    /**
     * False before the first start(), because animators is still null then.
     */
    override fun isRunning(): Boolean = animators?.any { it.isRunning } == true

    fun addUpdateListener(animator: ValueAnimator, updateListener: ValueAnimator.AnimatorUpdateListener) {
        updateListeners[animator] = updateListener
    }

    fun addListener(animator: ValueAnimator, listener: Animator.AnimatorListener) {
        animatorListeners[animator] = listener
    }

    fun addListenerDelay(animator: ValueAnimator, delay: Long) {
        startDelays[animator] = delay
    }

    /**
     * Redraws from any thread.
     */
    fun postInvalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidateSelf() else mainHandler.post { invalidateSelf() }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
