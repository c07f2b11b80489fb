/*
 * Shows a warning with a title, the given content and one confirm row. The window turns off focus
 * and outside touches. The confirm row is the only row with a click handler; it dismisses first
 * and then calls onClose.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 风险提示：显示 content，点"我知道了"关闭并回调 onClose（TChatActivity 随后关闭聊天页）。
 */
class InfoWarningPopup(
    activity: FragmentActivity,
    private val content: CharSequence,
    private val onClose: () -> Unit
) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View = popColumn(context)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // With focus and outside touch off, an outside tap does not dismiss the window, so the
        // confirm row's handler is what closes it and reaches onClose.
        isFocusable = false
        isOutsideTouchable = false
        val column = contentView as? LinearLayout ?: return
        column.popRow("温馨提示")
        column.popRow(content, color = Color.parseColor("#4B4D52"))
        column.popRow("我知道了", color = Color.parseColor("#7591FF")) {
            dismiss()
            onClose()
        }
    }
}
