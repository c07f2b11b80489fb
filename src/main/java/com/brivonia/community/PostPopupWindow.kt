/*
 * Builds the popup from the post given at construction: getLayout supplies the inflated layout and
 * initView fills it. Every lookup is a safe call on contentView, so a missing view is skipped.
 */
package com.brivonia.community

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.viewGone
import com.melrenia.des.widget.dialog.BasePopupWindow

/**
 * 回答页的问题全文: the title and description of the question being answered (post's title and
 * detail, as stored HTML); an empty description is hidden.
 */
class PostPopupWindow(context: Context, private val post: PostTagBean) : BasePopupWindow(context) {
    override fun getLayout(context: Context): View =
        View.inflate(context, R.layout.pop_post_question, null)

    override fun initView(contentView: View?, basePopupWindow: BasePopupWindow) {
        contentView?.findViewById<TextView>(R.id.tv_post_title)?.text = Html.fromHtml(post.title.empty)
        val detail = contentView?.findViewById<TextView>(R.id.tv_post_detail)
        // isNullOrEmpty treats null and an empty string alike, so both hide the detail view
        // instead of showing a blank line.
        if (post.detail.isNullOrEmpty()) {
            detail?.viewGone()
        } else {
            detail?.text = Html.fromHtml(post.detail.empty)
        }
        contentView?.findViewById<View>(R.id.tv_post_close)?.setOnClickListener { dismiss() }
    }
}
