package com.melrenia.des.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R

/**
 * Centred confirm dialog: a message, a confirm and a cancel button. Fill it with setContent, then
 * show().
 *
 * onclick gets true for confirm and false for cancel; either button closes the dialog. Closing it
 * by back or an outside touch calls nothing.
 */
class DefaultDialog(context: Context) : BasePopupWindow(context) {

    private var content: String? = null
    private var confirmText: String? = "确定"
    private var cancelText: String? = "取消"
    private var single = false
    private var title: String? = null
    private var contentColor: Int? = null
    private var confirmColor: Int? = null
    private var cancelColor: Int? = null
    private var onclick: ((Boolean) -> Unit)? = null
    private var rootView: View? = null

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.dialog_default, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        rootView = contentView
        bindContent()
    }

    /**
     * single true shows the confirm button only; title null or empty hides the title. A null
     * color keeps the layout's color. Returns this, so show() can follow.
     */
    fun setContent(
        content: String?,
        confirmText: String? = "确定",
        cancelText: String? = "取消",
        single: Boolean = false,
        title: String? = null,
        contentColor: Int? = null,
        confirmColor: Int? = null,
        cancelColor: Int? = null,
        onclick: ((Boolean) -> Unit)? = null
    ): DefaultDialog {
        this.content = content
        this.confirmText = confirmText
        this.cancelText = cancelText
        this.single = single
        this.title = title
        this.contentColor = contentColor
        this.confirmColor = confirmColor
        this.cancelColor = cancelColor
        this.onclick = onclick
        // Already built (shown before): rebind so the new texts appear.
        if (rootView != null) bindContent()
        return this
    }

    private fun bindContent() {
        val view = rootView ?: return
        val tvTitle = view.findViewById<TextView>(R.id.tv_default_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_default_content)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_default_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_default_cancel)
        val line = view.findViewById<View>(R.id.v_default_line)

        tvTitle.text = title
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.text = content
        contentColor?.let { tvContent.setTextColor(it) }
        tvConfirm.text = confirmText
        confirmColor?.let { tvConfirm.setTextColor(it) }
        tvCancel.text = cancelText
        cancelColor?.let { tvCancel.setTextColor(it) }
        tvCancel.visibility = if (single) View.GONE else View.VISIBLE
        line.visibility = tvCancel.visibility

        tvConfirm.setOnClickListener {
            dismiss()
            onclick?.invoke(true)
        }
        tvCancel.setOnClickListener {
            dismiss()
            onclick?.invoke(false)
        }
    }
}
