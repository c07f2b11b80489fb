package com.melrenia.des.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.utils.LogUtils

/**
 * Offers to open the page behind a route read from the clipboard. "立即查看" closes the popup
 * and runs onOpen (the caller routes with arouterBean); "取消" only closes it.
 */
class ClipPop(
    hostActivity: Activity,
    val arouterBean: ARouterBean?,
    private val onOpen: () -> Unit
) : BasePopupWindow(hostActivity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, R.layout.pop_clip, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        LogUtils.logd("ClipPop path=${arouterBean?.extra?.path}")
        contentView?.findViewById<View>(R.id.tv_clip_open)?.setOnClickListener {
            dismiss()
            onOpen()
        }
        contentView?.findViewById<View>(R.id.tv_clip_cancel)?.setOnClickListener {
            dismiss()
        }
    }
}
