package com.melrenia.des.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.math.BigDecimal

/**
 * 图片/缓存工具.
 */
object ImageLoadUtil {

    /** A unique WeChat request transaction: the type followed by the current time. */
    fun buildTransaction(type: String?): String = (type ?: "") + System.currentTimeMillis()

    /**
     * Empties the app's caches: Glide's memory cache at once (call on the main thread), Glide's
     * disk cache and the rest of the cache folders on a background thread.
     */
    fun clean(context: Context) {
        val app = context.applicationContext
        try {
            Glide.get(app).clearMemory()
        } catch (e: Exception) {
            LogUtils.loge(e, "clean memory")
        }
        newThread {
            Glide.get(app).clearDiskCache()
            // The rest of the cache folders, all of which settings counts (RouterConfig.getCache).
            listOfNotNull(app.cacheDir, app.externalCacheDir).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
        }
    }

    /** A byte count as text: "0KB", "512KB", "1.25MB", "2.5GB". */
    fun getFormatSize(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "0KB"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB"
        return BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB"
    }
}
