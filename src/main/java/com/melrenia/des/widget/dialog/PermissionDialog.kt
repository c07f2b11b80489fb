package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.model.JsCallPermissionBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.dip

/**
 * Lists the permissions a feature needs with their current state (permission 1 = granted) and
 * offers two ways out: "去授权" calls goAuth(1) (the app's system settings page), "查看开启方法"
 * calls goAuth(2) (the in-app guide). Both close the popup; "取消" only closes it.
 *
 * isPermission is the denial state the caller found: 2 means the system will not ask again.
 */
class PermissionDialog(
    hostActivity: Activity,
    private val isPermission: Int,
    private val msg: String?,
    private val permissNames: List<JsCallPermissionBean>?,
    private val goAuth: (jump: Int) -> Unit
) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.dialog_permission, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        val view = contentView ?: return
        view.findViewById<TextView>(R.id.tv_permission_title).text =
            if (isPermission == 2) "权限已被禁止" else "需要以下权限"
        view.findViewById<TextView>(R.id.tv_permission_msg).text = msg
        val listLayout = view.findViewById<LinearLayout>(R.id.lin_permission_list)
        listLayout.removeAllViews()
        permissNames?.forEach { bean ->
            val granted = bean.permission == 1
            listLayout.addView(TextView(view.context).apply {
                text = "${bean.permissName.orEmpty()}：${if (granted) "已开启" else "未开启"}"
                textSize = 14f
                setTextColor(if (granted) Color.parseColor("#FF333333") else Color.parseColor("#FFFA4A3E"))
                setPadding(0, view.context.dip(4), 0, view.context.dip(4))
            })
        }
        view.findViewById<View>(R.id.tv_permission_auth).setOnClickListener {
            LogUtils.logd("PermissionDialog goAuth 1 isPermission=$isPermission")
            dismiss()
            goAuth(1)
        }
        view.findViewById<View>(R.id.tv_permission_guide).setOnClickListener {
            dismiss()
            goAuth(2)
        }
        view.findViewById<View>(R.id.tv_permission_cancel).setOnClickListener {
            dismiss()
        }
    }
}
