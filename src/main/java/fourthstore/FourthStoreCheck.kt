/*
 * Reports whether either OPPO store package is installed, logging which one was found.
 */
package fourthstore

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil

/**
 * OPPO 软件商店：老机型的包名是 com.oppo.market，ColorOS 新版（含一加、realme）是 com.heytap.market，
 * 装有其中一个时 market:// 链接由它打开。
 */
object FourthStoreCheck {
    private val STORE_PACKAGES = listOf("com.heytap.market", "com.oppo.market")

    fun isSupported(): Boolean {
        // The newer package is tried first; the log shows null when neither is installed.
        val store = STORE_PACKAGES.firstOrNull { SystemUtil.isAppInstall(it) }
        LogUtils.logd("FourthStoreCheck installed=$store")
        return store != null
    }
}
