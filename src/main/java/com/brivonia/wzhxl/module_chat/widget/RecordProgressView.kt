/*
 * Draws a single arc from the top, clockwise. setPercent stores a clamped fraction and asks for a
 * redraw, and onDraw turns that fraction into the sweep angle, drawing nothing at zero.
 */
package com.brivonia.wzhxl.module_chat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 录像按钮外的进度环：setPercent(0..1) 画出已录时长占最长时长的比例。
 */
class RecordProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var percent = 0f
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RecordProgressView.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#7591FF")
    }
    private val oval = RectF()

    fun setPercent(percent: Float) {
        // Clamping keeps the sweep within one turn: 1.4 becomes 1 and -0.2 becomes 0.
        this.percent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    fun getPercent() = percent

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (percent <= 0f) return
        val half = strokeWidth / 2
        // Insetting by half the stroke keeps the rounded line inside the view: with a 12 px
        // stroke, a 100 px view gives an oval from 6 to 94.
        oval.set(half, half, width - half, height - half)
        // An angle of -90 degrees is the top, so at 0.25 the arc sweeps 90 degrees and ends at the
        // right.
        canvas.drawArc(oval, -90f, 360f * percent, false, paint)
    }
}
