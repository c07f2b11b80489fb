/*
 * Asks a user whose status is offline whether to go online before replying to users, in a popup
 * that spans the full width. The caller's onItemClick receives an integer action code from either
 * button. Each button also reports its own analytics event through UpLogHelper and then dismisses
 * the popup. initView reports a visit event before it binds any views.
 */
package com.brivonia.wzhxl.module_chat.dialog

import android.content.Context
import android.graphics.Color
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.inSpans
import androidx.fragment.app.FragmentActivity

import com.brivonia.wzhxl.module_chat.databinding.DialogWorkBinding
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.sp
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.widget.dialog.BasePopupWindow

import com.brivonia.wzhxl.module_chat.R.layout as LayoutRes
import com.brivonia.wzhxl.module_chat.R.color as ResColor
import com.brivonia.wzhxl.module_chat.R.style as AnimIds

class WorkStatusPopup(private val activity: FragmentActivity, private val onItemClick: (Int) -> Unit) :
    BasePopupWindow(activity) {

    override fun getLayout(context: Context): View {
        return View.inflate(context, LayoutRes.dialog_work, null)
    }

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        isFocusable = true
        animationStyle = AnimIds.scale_in

        // Full screen width, with the height following the content.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        UpLogHelper.reportEvent("app_chat_work_pop_visit", "上线提醒弹窗_访问")

        contentView?.let { view ->
            val bind = DialogWorkBinding.bind(view)
            // Both buttons get rounded solid backgrounds: tvWorkOffline in the lighter
            // chat_color_10, tvWorkToline in chat_color.
            bind.tvWorkOffline.toSolidColor(view.colorRes(ResColor.chat_color_10), corner = true)
            bind.tvWorkToline.toSolidColor(view.colorRes(ResColor.chat_color), corner = true)
            bind.linWork.toSolidColor(Color.WHITE, view.context.dip(8))

            // This is one spanned string. A plain prompt line comes first, then "已下线" (offline) in
            // red_ff5d7d at 16sp. It is followed directly by two suggestion lines, each ending in
            // a newline.
            bind.tvWorkState.text = buildSpannedString {
                append("当前您的状态是")
                append('\n')
                color(view.colorRes(ResColor.red_ff5d7d)) {
                    inSpans(AbsoluteSizeSpan(view.context.sp(16))) {
                        append("已下线")
                    }
                }
                append("建议上线后，再回复用户").append('\n')
                append("请问是否需要立即上线呢").append('\n')
            }

            // tvWorkOffline sends code 1 and logs the event named app_chat_work_pop_upline. The
            // callback runs before the logging and the dismissal.
            bind.tvWorkOffline.setOnClickListener {
                onItemClick(1)
                UpLogHelper.reportEvent("app_chat_work_pop_upline", "上线提醒弹窗_立即上线")
                dismiss()
            }

            // tvWorkToline sends code 2 and logs the event named app_chat_work_pop_offline, in the
            // same order as the other button.
            bind.tvWorkToline.setOnClickListener {
                onItemClick(2)
                UpLogHelper.reportEvent("app_chat_work_pop_offline", "上线提醒弹窗_离线回复")
                dismiss()
            }
        }
    }

}
