package com.melrenia.des.widget.dialog

import android.view.View
import com.kdegrupo.kcr.baselibs.R

/**
 * Asks before signing out. onLoginOut runs only for the confirm button; cancel just closes.
 */
class DialogLoginOut(private val onLoginOut: () -> Unit = {}) : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_login_out

    override fun initView(view: View) {
        view.findViewById<View>(R.id.tv_login_out_confirm).setOnClickListener {
            dismissAllowingStateLoss()
            onLoginOut()
        }
        view.findViewById<View>(R.id.tv_login_out_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
