/*
 * Reports whether the Honor store package is installed, logging the answer each time.
 */
package fifthstore

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil

/**
 * 荣耀应用市场：手机上装有它时，market:// 链接由它打开。
 */
object FifthStoreCheck {
    private const val STORE_PACKAGE = "com.hihonor.appmarket"

    /**
     * SystemUtil is queried on every call; nothing is cached.
     */
    fun isSupported(): Boolean {
        val installed = SystemUtil.isAppInstall(STORE_PACKAGE)
        LogUtils.logd("FifthStoreCheck $STORE_PACKAGE installed=$installed")
        return installed
    }
}
