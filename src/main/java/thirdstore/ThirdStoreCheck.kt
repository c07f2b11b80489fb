/*
 * Reports whether the Xiaomi store package is installed, logging the answer each time.
 */
package thirdstore

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil

/**
 * 小米应用商店（GetApps）：手机上装有它时，market:// 链接由它打开。
 */
object ThirdStoreCheck {
    private const val STORE_PACKAGE = "com.xiaomi.market"

    /**
     * SystemUtil is queried on every call; nothing is cached.
     */
    fun isSupported(): Boolean {
        val installed = SystemUtil.isAppInstall(STORE_PACKAGE)
        LogUtils.logd("ThirdStoreCheck $STORE_PACKAGE installed=$installed")
        return installed
    }
}
