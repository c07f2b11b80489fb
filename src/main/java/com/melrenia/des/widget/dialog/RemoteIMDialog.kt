package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R

/**
 * Notice shown before a remote consultation, with the order's notes. "我已知晓" runs onConfirm
 * and closes; the dismiss listener runs on every close.
 */
class RemoteIMDialog(
    hostActivity: Activity,
    private val notes: String?,
    private val onConfirm: () -> Unit
) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.dialog_remote_im, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isOutsideTouchable = false
        val view = contentView ?: return
        view.findViewById<TextView>(R.id.tv_remote_im_content).text = notes
        view.findViewById<View>(R.id.tv_remote_im_confirm).setOnClickListener {
            onConfirm()
            dismiss()
        }
    }
}
