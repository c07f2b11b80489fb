/*
 * Keeps the last 30 amplitude samples and draws each as a vertical line centred on the view's
 * middle, oldest on the left. setAmplitude feeds the window and redraws. setLineVisiable hides or
 * shows only the lines and leaves the view's own visibility alone, while setAllVisiable shows
 * both.
 */
package com.brivonia.wzhxl.module_chat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 录音音量波形：每次 setAmplitude 推入一格，按最近的振幅画竖线；
 * 手指移出取消区时 setLineVisiable(GONE) 隐藏波形，回到区域内 setAllVisiable() 再显示。
 */
class VoiceVisualizerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maxLines = 30
    private val amplitudes = ArrayDeque<Int>()
    private var lineVisibility = VISIBLE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** amp: MediaRecorder.getMaxAmplitude()，0..32767 */
    fun setAmplitude(amp: Int) {
        amplitudes.addLast(amp.coerceIn(0, MAX_AMPLITUDE))
        // Past 30 samples the oldest is dropped, so the 31st push removes the first and the lines
        // shift left.
        while (amplitudes.size > maxLines) amplitudes.removeFirst()
        invalidate()
    }

    fun setAllVisiable() {
        setLineVisiable(VISIBLE)
        visibility = VISIBLE
    }

    fun setLineVisiable(visibility: Int) {
        lineVisibility = visibility
        invalidate()
    }

    fun getAmplitudes(): List<Int> = amplitudes.toList()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Hidden lines or an empty window leave the view blank.
        if (lineVisibility != VISIBLE || amplitudes.isEmpty()) return
        // Slot width comes from the 30-line capacity, not the sample count, so a short window
        // fills from the left: a 300 px view gives 10 px slots with lines at 5, 15 and 25 px.
        val step = width.toFloat() / maxLines
        val centerY = height / 2f
        // Half-length runs from 10% to 100% of half the height: on a 100 px view, amplitude 0
        // gives 5 px and 32767 gives 50 px, so silence still shows a short line.
        amplitudes.forEachIndexed { index, amp ->
            val half = (height / 2f) * (0.1f + 0.9f * amp / MAX_AMPLITUDE)
            val x = step * (index + 0.5f)
            canvas.drawLine(x, centerY - half, x, centerY + half, paint)
        }
    }

    companion object {
        private const val MAX_AMPLITUDE = 32767
    }
}
