package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R

/**
 * Tells a user who was signed out because the account signed in on another device. Only
 * "知道了" closes it.
 */
class ExitByOtherPop(hostActivity: Activity, private val appName: String?) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.pop_exit_by_other, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isOutsideTouchable = false
        isFocusable = false
        val view = contentView ?: return
        view.findViewById<TextView>(R.id.tv_exit_by_other_content).text =
            "您的${appName.orEmpty()}账号已在其他设备登录，当前设备已退出登录。如非本人操作，请尽快重新登录并修改密码。"
        view.findViewById<View>(R.id.tv_exit_by_other_confirm).setOnClickListener {
            dismiss()
        }
    }
}
