package com.melrenia.des.common.model

import androidx.fragment.app.DialogFragment
import com.melrenia.des.utils.LoadingDialog

/**
 * A comment being posted: its text, pictures and switches. listPic is the uploaded urls joined
 * with commas.
 */
class PostCommentBean {
    var text: String? = null
    var list: MutableList<PicBean>? = null
    var listPic: String? = null
    var isPublic: Boolean? = null
    var isHideName: Boolean? = null// 匿名
    var action: Boolean? = null// 发送

    /**
     * The comment popup that holds this draft (BaseH5Fragment2.commentPopup): the input dialog,
     * the loading dialog while posting, the page's comment settings, whether a public switch is
     * shown and its label, and where picked pictures are handed back.
     */
    var pop: DialogFragment? = null
    var popLoading: LoadingDialog? = null
    var jsCallCommentBean: JsCallCommentBean? = null
    var usePublic: Boolean? = null
    var publicLabel: String? = null
    var onActivityResult: ((List<PicBean>) -> Unit)? = null
}
