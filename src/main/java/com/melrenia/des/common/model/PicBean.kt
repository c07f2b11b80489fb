package com.melrenia.des.common.model

import android.net.Uri

/**
 * A picture of a post or comment. A local pick has uri and name; url is the uploaded address, or
 * the local copy's path before upload. isAdd marks the "add picture" cell.
 */
class PicBean {
    var url: String? = null
    var name: String? = null
    var uri: Uri? = null
    var isAdd: Boolean = false
    var progress: Int? = null// 上传进度
}
