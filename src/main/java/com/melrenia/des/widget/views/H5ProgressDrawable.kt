/*
 * Each pass of the animator runs from 0 to 360 in 1000 ms at a constant rate, and it repeats
 * without end. Every update stores the angle in degree and invalidates, so draw() moves the arc's
 * start angle to follow it. start() attaches this drawable as the update listener and stop()
 * detaches it; the isRunning checks keep the two from pairing up wrongly.
 */
package com.melrenia.des.widget.views

import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * Loading arc of the pull-to-refresh header: a 270° arc that turns once a second while started.
 * The header starts and stops it as an Animatable.
 */
class H5ProgressDrawable : Drawable(), Animatable, ValueAnimator.AnimatorUpdateListener {

    /**
     * Read from the system resources, so dp values convert without a Context.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#969CB3")
    }
    private val arcRect = RectF()
    private var widthLine = 2f
    private var degree = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    /**
     * Stroke width of the arc in dp.
     */
    fun setWidthLine(widthLine: Float) {
        this.widthLine = widthLine
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val stroke = widthLine * density
        paint.strokeWidth = stroke
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        // Example: with 60x40 px bounds and 2 dp at density 3, the stroke is 6 px and size is 40.
        // That gives a 34 px square inset 3 px from a 40 px square centred in the bounds. Nothing
        // is drawn when size is no larger than the stroke.
        if (size <= stroke) return
        // A square centred in the bounds, inset by half the stroke so the arc is not clipped.
        val left = bounds.exactCenterX() - size / 2 + stroke / 2
        val top = bounds.exactCenterY() - size / 2 + stroke / 2
        arcRect.set(left, top, left + size - stroke, top + size - stroke)
        // drawArc counts from 3 o'clock, so the -90 offset puts degree 0 at 12 o'clock. The 270°
        // sweep leaves a 90° gap.
        canvas.drawArc(arcRect, degree - 90f, 270f, false, paint)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        degree = animation.animatedValue as Float
        invalidateSelf()
    }

    override fun start() {
        if (animator.isRunning) return
        animator.addUpdateListener(this)
        animator.start()
    }

    override fun stop() {
        if (!animator.isRunning) return
        // cancel() leaves degree at its last value, so a redraw shows the arc where it stopped.
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    override fun isRunning(): Boolean = animator.isRunning

    override fun getIntrinsicWidth(): Int = (20 * density).toInt()

    override fun getIntrinsicHeight(): Int = (20 * density).toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
