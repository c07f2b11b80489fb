package com.brivonia.community

import android.content.Context
import android.view.View
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 标题示例: examples of a good question title, shown under the title; "知道了" closes it.
 */
class TitleSamplePop(context: Context) : BasePopupWindow(context) {
    override fun getLayout(context: Context): View =
        View.inflate(context, R.layout.pop_title_sample, null)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        contentView?.findViewById<View>(R.id.tv_title_sample_ok)?.setOnClickListener { dismiss() }
    }
}
