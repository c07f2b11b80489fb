/*
 * Builds a small menu of two plain rows in a rounded popColumn. Each row dismisses the popup and
 * then reports its choice: 1 for the profile row and 2 for the report row. The codes start at 1,
 * unlike BottomDeleteDialog's 0 and 1.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 聊天页右上角菜单：onChoose(1) 资料/设置，onChoose(2) 举报。
 */
class ReportPopup(activity: FragmentActivity, private val onChoose: (Int) -> Unit) : BasePopupWindow(activity) {

    override fun getLayout(context: Context): View = popColumn(context)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        val column = contentView as? LinearLayout ?: return
        column.popRow("查看资料") {
            dismiss()
            onChoose(1)
        }
        column.popRow("举报") {
            dismiss()
            onChoose(2)
        }
    }
}
