package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.kdegrupo.kcr.baselibs.R

/**
 * Bottom sheet for a bound WeChat account. "解除绑定" closes it and runs onUnbind; "取消" only
 * closes it.
 */
class WechatBindPop(hostActivity: Activity, private val onUnbind: () -> Unit) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.pop_wechat_bind, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        contentView?.findViewById<View>(R.id.tv_wechat_unbind)?.setOnClickListener {
            dismiss()
            onUnbind()
        }
        contentView?.findViewById<View>(R.id.tv_wechat_bind_cancel)?.setOnClickListener {
            dismiss()
        }
    }
}
