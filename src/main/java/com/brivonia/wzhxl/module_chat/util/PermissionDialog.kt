/*
 * Closes the given permission dialog if there is one, then always runs onNext.
 */
package com.brivonia.wzhxl.module_chat.util

import android.app.Activity
import com.melrenia.des.widget.dialog.BasePopupWindow

/** 权限说明弹框：关掉权限提示后继续（发起通话） */
fun Activity.showPermissionDialog(dialog: BasePopupWindow?, onNext: () -> Unit) {
    dialog?.dismiss()
    onNext()
}
