package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.utils.LogUtils

/**
 * Call-line check offer. "去检测" closes the popup, opens the network test page (/chat/NetWork,
 * RtcNetWordActivity) and then runs onCheck; "取消" only closes it.
 */
class RtcPop(private val hostActivity: Activity, private val onCheck: () -> Unit) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.pop_rtc, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        contentView?.findViewById<View>(R.id.tv_rtc_check)?.setOnClickListener {
            dismiss()
            LogUtils.logd("RtcPop open network check")
            ARouter.getInstance().build("/chat/NetWork").navigation(hostActivity)
            onCheck()
        }
        contentView?.findViewById<View>(R.id.tv_rtc_cancel)?.setOnClickListener {
            dismiss()
        }
    }
}
