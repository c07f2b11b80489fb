/*
 * Shows a reminder to complete the user's basic information, built from popColumn rows: a title, a
 * message that embeds mode, and one action row. Only the action row is clickable; it runs onFill
 * and then dismisses.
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
 * 完善信息提醒：mode 为对方的称呼（倾诉师/咨询师）；点"去完善"回调 onFill 并关闭。
 */
class FillUserInfoPopup(
    activity: FragmentActivity,
    private val mode: String,
    private val onFill: () -> Unit
) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View = popColumn(context)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        // Wrap-content width lets the widest row, usually the message with mode inserted, set the
        // popup's width.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        val column = contentView as? LinearLayout ?: return
        column.popRow("完善信息")
        column.popRow("请先完善您的基本信息，方便${mode}更好地了解您", color = Color.parseColor("#4B4D52"))
        column.popRow("去完善", color = Color.parseColor("#7591FF")) {
            // Unlike the other chat pops here, the callback runs before dismiss.
            onFill()
            dismiss()
        }
    }
}
