@file:JvmName("CommentExt")

package com.melrenia.des.utils

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.widget.dialog.CommentDialog
import github.leavesczy.matisse.Matisse

/*
 * 评论弹窗扩展: the comment input of the H5 pages.
 */

/**
 * Opens the comment popup (CommentDialog) over fragment's page view, with the page's settings
 * jsCallCommentBean, and gives back the bean that holds it: the draft being written (postComment,
 * or a new one), its popup in pop and, through onActivityResult, where the pictures picked with
 * launcher go. onSend gets the draft when the user sends it (action true) or cancels the popup
 * (action false). Without an activity able to show it, or without the page view, the bean comes
 * back with no popup.
 */
fun createPopComment(
    activity: FragmentActivity,
    fragment: BaseH5Fragment2<*>,
    view: View?,
    postComment: PostCommentBean?,
    jsCallCommentBean: JsCallCommentBean?,
    launcher: ActivityResultLauncher<Matisse>,
    onSend: (PostCommentBean) -> Unit
): PostCommentBean {
    val bean = postComment ?: PostCommentBean()
    bean.jsCallCommentBean = jsCallCommentBean
    bean.action = null
    if (activity.isFinishing || view == null || !fragment.isAdded) {
        LogUtils.logd("createPopComment not shown: page gone")
        return bean
    }
    val pop = CommentDialog(bean, launcher, onSend)
    bean.pop = pop
    pop.show(fragment.childFragmentManager)
    return bean
}
