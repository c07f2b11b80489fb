package com.brivonia.login_ali.setting

import android.app.Activity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.isLogin
import java.io.File

/**
 * True while a user is logged in; otherwise the login screen opens and the row's action is dropped.
 */
fun Activity.loginTologin(): Boolean {
    if (isLogin()) return true
    ARouterUtil.toLogin(this)
    return false
}

/**
 * Deletes the downloaded file at path (a folder with its contents); a null or empty path is skipped.
 */
fun delete(path: String?) {
    if (path.isNullOrEmpty()) return
    val file = File(path)
    if (file.exists() && !file.deleteRecursively()) {
        LogUtils.logd("delete failed $path")
    }
}
