package com.melrenia.des.widget.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * The pull-to-refresh progress: an arc turning while running.
 */
class H5ProgressDrawable : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0xFF969CB3.toInt() }
    private var angle = 0f
    private var running = false

    fun setWidthLine(width: Float) {
        paint.strokeWidth = width
    }

    override fun draw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        val rect = RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        canvas.drawArc(rect, angle, 270f, false, paint)
        if (running) {
            angle = (angle + 10) % 360
            invalidateSelf()
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun start() {
        running = true
        invalidateSelf()
    }

    override fun stop() {
        running = false
    }

    override fun isRunning() = running
}
