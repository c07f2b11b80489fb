package com.brivonia.login_ali

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.melrenia.des.common.model.PreCodeBean

/**
 * 点选验证: the picture check the server asks for before it sends a code (PreCodeBean.needPreCode).
 * Each tap on the picture is recorded with its position and time; "确定" hands the taps and the
 * dialog to onChecked, which sends the code and dismisses it.
 */
class CheckPop(
    private val activity: Activity,
    private val preCode: PreCodeBean,
    private val onChecked: (List<ClickPoint>, CheckPop) -> Unit
) {
    /** One tap on the picture; the picture's size goes along with each tap. */
    class ClickPoint(
        val viewX: Float,
        val viewY: Float,
        val createTime: String,
        val bgImageWidth: String,
        val bgImageHeight: String,
        val startSlidingTime: String? = null,
        val endSlidingTime: String? = null
    )

    private val dialog = Dialog(activity)
    private val points = ArrayList<ClickPoint>()

    fun show(): CheckPop {
        val density = activity.resources.displayMetrics.density
        val picture = FrameLayout(activity).apply {
            setBackgroundColor(Color.parseColor("#ECEEEF"))
            layoutParams = LinearLayout.LayoutParams((280 * density).toInt(), (160 * density).toInt())
        }
        val tip = TextView(activity).apply {
            text = "请依次点击图中的文字"
            gravity = Gravity.CENTER
        }
        picture.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                points.add(
                    ClickPoint(
                        event.x, event.y, System.currentTimeMillis().toString(),
                        v.width.toString(), v.height.toString()
                    )
                )
                tip.text = "已点击 ${points.size} 处"
            }
            true
        }
        val confirm = TextView(activity).apply {
            text = "确定"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#5B7CFA"))
            setOnClickListener { onChecked(ArrayList(points), this@CheckPop) }
        }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt())
            addView(tip, ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt())
            addView(picture)
            addView(confirm, ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt())
        }
        dialog.setContentView(root)
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
