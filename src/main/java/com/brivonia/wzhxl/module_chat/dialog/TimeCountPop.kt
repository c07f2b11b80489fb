/*
 * Builds a square-cornered prompt that a call is about to end. It has a notice row and two choice
 * rows; each choice row dismisses before calling onChoose with 1 or 2.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.common.model.OrderVideoBean
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 通话结束提醒（底部）：onChoose(1) 不需要挂断，onChoose(2) 发送续约邀请。
 */
class TimeCountPop(
    activity: FragmentActivity,
    private val orderVideoBean: OrderVideoBean,
    private val onChoose: (Int) -> Unit
) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View = popColumn(context, 0)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        val column = contentView as? LinearLayout ?: return
        // Only an explicit true adds the next-booking suffix; false or null leaves the notice as
        // the bare sentence.
        val next = if (orderVideoBean.hasNextTime == true) "，下一时段已有预约" else ""
        column.popRow("本次通话即将结束$next", color = Color.parseColor("#4B4D52"))
        column.popRow("不需要挂断") {
            dismiss()
            onChoose(1)
        }
        column.popRow("发送邀请", color = Color.parseColor("#7591FF")) {
            dismiss()
            onChoose(2)
        }
    }
}
