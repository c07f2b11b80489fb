/*
 * Shows quoted message text full screen in a DialogFragment. Its single TextView holds the content
 * and dismisses the dialog when tapped. The content travels through the fragment arguments rather
 * than a field, so the no-argument constructor the fragment framework uses on re-creation still
 * finds it.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melrenia.des.utils.dip

/**
 * 点击引用框查看被引用消息的全文（点任意处关闭）。
 */
class ReferMsgPop() : DialogFragment() {
    // Kept in the arguments, so the dialog rebuilt after a rotation shows it again.
    constructor(content: CharSequence?) : this() {
        arguments = Bundle().apply { putCharSequence("content", content) }
    }

    /**
     * Read from arguments on each access; null when the fragment was created without content.
     */
    private val content: CharSequence? get() = arguments?.getCharSequence("content")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val textView = TextView(context).apply {
            text = content
            textSize = 17f
            gravity = Gravity.CENTER
            val padding = context.dip(24)
            setPadding(padding, padding, padding, padding)
            // Spanned text gets LinkMovementMethod so its link spans respond to taps; plain text
            // scrolls instead.
            movementMethod = if (content is android.text.Spanned) LinkMovementMethod.getInstance() else ScrollingMovementMethod()
        }
        return Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen).apply {
            setContentView(textView)
            // dismissAllowingStateLoss lets a tap close the dialog even after the activity's state
            // has been saved, where plain dismiss would throw.
            textView.setOnClickListener { dismissAllowingStateLoss() }
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun show(manager: FragmentManager) {
        // A fixed tag lets the shown fragment be found through the manager by that name.
        show(manager, "ReferMsgPop")
    }
}
