/*
 * Builds a dark horizontal bar of six labelled text rows. Each row gets a fixed id from the
 * module's R.id so callers can find and configure it; the rows get no click handlers here.
 * applyArrow records which way the arrow points and where it sits along the width, and moves the
 * content view's pivot there, so any scale or rotation of the content is centred on the arrow
 * point. Dismissal runs the supplied onDismiss.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.brivonia.wzhxl.module_chat.R.id as ViewIds

/**
 * 长按消息的操作条：听筒播放、复制、撤回、引用、多选、删除。各行由 BaseChatActivity 按消息类型显示或隐藏
 * 并设置点击；onDismiss 在关闭时恢复消息的长按状态。
 */
class MsgOperatePopup(
    activity: FragmentActivity,
    val msg: MsgInfoBean,
    private val onDismiss: () -> Unit
) : BasePopupWindow(activity) {

    /** 箭头朝上（弹框在消息下方）及箭头在弹框宽度上的位置（0..1） */
    var arrowPointUp = true
        private set
    var arrowPosition = 0.5f
        private set

    override fun getLayout(context: Context): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(Color.parseColor("#4B4D52"))
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        val row = contentView as? LinearLayout ?: return
        val white = Color.WHITE
        row.popRow("听筒播放", ViewIds.tv_ear, white)
        row.popRow("复制", ViewIds.tv_msg_copy, white)
        row.popRow("撤回", ViewIds.tv_msg_reback, white)
        row.popRow("引用", ViewIds.tv_msg_quote, white)
        row.popRow("多选", ViewIds.tv_msg_choose, white)
        row.popRow("删除", ViewIds.tv_msg_delete, white)
        // popRow adds MATCH_PARENT-wide rows, which suits a column; in this horizontal bar each
        // row is reset to wrap content so the six labels sit side by side.
        for (i in 0 until row.childCount) {
            row.getChildAt(i).layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        setOnDismissListeners(onDismiss)
    }

    fun applyArrow(pointUp: Boolean, position: Float) {
        arrowPointUp = pointUp
        // Clamped to 0..1; e.g. 1.3 becomes 1, which puts the pivot at the right edge.
        arrowPosition = position.coerceIn(0f, 1f)
        // measuredWidth is 0 before the content is measured, so calling this earlier puts the
        // pivot at the left edge whatever the position.
        contentView.pivotX = contentView.measuredWidth * arrowPosition
        // Pointing up pins the pivot to the top edge, otherwise to the bottom edge.
        contentView.pivotY = if (pointUp) 0f else contentView.measuredHeight.toFloat()
    }
}
