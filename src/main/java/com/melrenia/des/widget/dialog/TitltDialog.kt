package com.melrenia.des.widget.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R

/**
 * Title + message dialog with a confirm button, an optional cancel button and an optional close
 * icon.
 *
 * Confirm notifies, in this order, confirmCallback (BUTTON_POSITIVE), callback.onConfirm(),
 * listener(contentView, this) and call(true), then dismisses. Cancel (shown only when cancelText
 * is non-empty) calls call(false) and dismisses. The close icon only dismisses.
 */
class TitltDialog(
    private val title: String? = null,
    private val content: CharSequence? = null,
    private val confirmText: String? = "确定",
    private val cancelText: String? = null,
    private val showClose: Boolean = true,
    private val confirmCallback: DialogInterface.OnClickListener? = null,
    private val callback: OnConfirmCallback? = null,
    private val listener: ((popupView: View?, dialog: TitltDialog) -> Unit)? = null,
    private val call: ((isConfirm: Boolean) -> Unit)? = null
) : BaseDialog() {

    /**
     * For callers whose confirm action needs neither the view nor the dialog.
     */
    constructor(title: String?, content: CharSequence?, confirmText: String?, listener: () -> Unit) :
            this(title, content, confirmText, listener = { _, _ -> listener() })

    interface OnConfirmCallback {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = R.layout.dialog_titlt

    override fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_titlt_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_titlt_content)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_titlt_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_titlt_cancel)
        val imgClose = view.findViewById<View>(R.id.img_titlt_close)

        // An empty title hides the title row, leaving the message on its own.
        tvTitle.text = title
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.text = content
        tvConfirm.text = confirmText
        tvCancel.text = cancelText
        tvCancel.visibility = if (cancelText.isNullOrEmpty()) View.GONE else View.VISIBLE
        imgClose.visibility = if (showClose) View.VISIBLE else View.GONE

        tvConfirm.setOnClickListener {
            confirmCallback?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            callback?.onConfirm()
            listener?.invoke(view, this)
            call?.invoke(true)
            dismissAllowingStateLoss()
        }
        tvCancel.setOnClickListener {
            call?.invoke(false)
            dismissAllowingStateLoss()
        }
        imgClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
