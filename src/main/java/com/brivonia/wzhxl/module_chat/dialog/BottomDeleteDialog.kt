/*
 * Builds a bottom confirmation for deleting messages as a column of three text rows: a grey notice
 * with no click handler, then a delete row and a cancel row. Each clickable row dismisses the
 * popup before it reports its choice, 0 for delete and 1 for cancel.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 多选删除的底部确认：onChoose(0) 删除，onChoose(1) 取消。
 */
class BottomDeleteDialog(activity: FragmentActivity, private val onChoose: (Int) -> Unit) : BasePopupWindow(activity) {

    /**
     * Radius 0 gives square corners instead of popColumn's default 8dp.
     */
    override fun getLayout(context: Context): View = popColumn(context, 0)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        val column = contentView as? android.widget.LinearLayout ?: return
        column.popRow("删除后将不会出现在你的消息记录中", color = Color.parseColor("#818599"))
        column.popRow("删除", color = Color.parseColor("#FF5D7D")) {
            dismiss()
            onChoose(0)
        }
        column.popRow("取消") {
            dismiss()
            onChoose(1)
        }
    }
}
