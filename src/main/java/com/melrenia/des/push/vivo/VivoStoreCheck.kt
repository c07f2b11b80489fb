/*
 * isSupported reports, and logs, whether the app with the package STORE_PACKAGE is installed, and
 * it checks again on each call.
 */
package com.melrenia.des.push.vivo

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil

/**
 * vivo 应用商店：手机上装有 vivo 的应用商店时，market:// 链接由它打开。
 */
object VivoStoreCheck {
    private const val STORE_PACKAGE = "com.bbk.appstore"

    fun isSupported(): Boolean {
        val installed = SystemUtil.isAppInstall(STORE_PACKAGE)
        LogUtils.logd("VivoStoreCheck $STORE_PACKAGE installed=$installed")
        return installed
    }
}
