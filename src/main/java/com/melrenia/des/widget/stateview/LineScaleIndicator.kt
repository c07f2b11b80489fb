/*
 * Draws five rounded bars whose vertical scale each animator drives between 0.4 and 1, staggered
 * by index to make a wave. Each animator writes its own slot in scaleYFloats and calls
 * postInvalidate, and draw reads those slots to size the bars. When an animator ends, an Rx delay
 * of 500 ms calls start() on the main thread. Any error there is shown through toastException.
 */
package com.melrenia.des.widget.stateview

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import com.melrenia.des.utils.toastException
import com.melrenia.des.widget.listeners.OnAnimatorListener
import io.reactivex.Observable as g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LineScaleIndicator : Indicator() {
    companion object {
        val SCALE = 0.4f
    }

    /**
     * One slot per bar, so its length sets both the bar count and the animator count.
     */
    internal var scaleYFloats = floatArrayOf(SCALE, SCALE, SCALE, SCALE, SCALE)

    override fun draw(canvas: Canvas, paint: Paint) {
        // Integer division splits the width into 11 units. For a width of 110, bars are 10 wide,
        // centred at x = 15, 35 … 95, with a 10-unit gap between them.
        val lineWidth = (width / 11).toFloat()
        val lineHeight = (height / 2).toFloat()
        for (i in scaleYFloats.indices) {
            canvas.save()
            val translateX = lineWidth * (2 * i + 2) - lineWidth / 2
            val translateY = lineHeight
            canvas.translate(translateX, translateY)
            canvas.scale(1f, scaleYFloats[i])
            // The unscaled bar spans 0.8 of the height around the vertical centre. The scale from
            // scaleYFloats shrinks it down to as little as 0.4 of that.
            canvas.drawRoundRect(
                RectF(
                    -lineWidth / 2,
                    -height / 2.5f,
                    lineWidth / 2,
                    height / 2.5f
                ),
                5f, 5f, paint
            )
            canvas.restore()
        }
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        for (i in scaleYFloats.indices) {
            // Each bar grows from 0.4 to full height and back within 500 ms. It starts 50 ms after
            // the previous bar, so the last of five begins 200 ms in.
            val scaleAnim = ValueAnimator.ofFloat(SCALE, 1.0f, SCALE)
            scaleAnim.duration = 500L
            scaleAnim.startDelay = (i * 50).toLong()
            scaleAnim.interpolator = LinearInterpolator()
            addUpdateListener(scaleAnim) { animation ->
                scaleYFloats[i] = animation.animatedValue as Float
                postInvalidate()
            }
            val onAnimatorListener = object : OnAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // restart the indicator 500 ms after this animator ends
                    g_2.just(animation).delay(
                        500,
                        TimeUnit.MILLISECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ start() }, { e: Throwable -> e.toastException() })
                }
            }
            addListener(scaleAnim, onAnimatorListener)
            addListenerDelay(scaleAnim, scaleAnim.startDelay)
            scaleAnim.addListener(onAnimatorListener)
            animators.add(scaleAnim)
        }
        return animators
    }
}
