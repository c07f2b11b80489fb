/*
 * Reports whether the Huawei store package is installed, logging the answer each time.
 */
package secondstore

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil

/**
 * 华为应用市场（AppGallery）：手机上装有它时，market:// 链接由它打开。
 */
object SecondStoreCheck {
    private const val STORE_PACKAGE = "com.huawei.appmarket"

    /**
     * SystemUtil is queried on every call; nothing is cached.
     */
    fun isSupported(): Boolean {
        val installed = SystemUtil.isAppInstall(STORE_PACKAGE)
        LogUtils.logd("SecondStoreCheck $STORE_PACKAGE installed=$installed")
        return installed
    }
}
