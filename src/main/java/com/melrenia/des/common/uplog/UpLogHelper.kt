package com.melrenia.des.common.uplog

import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.LogUtils
import java.io.File

/**
 * 埋点日志：每条事件写成一行 JSON 追加到 files/uplog.log，关于页长按时上传这个文件。
 */
object UpLogHelper {
    fun logFile() = File(BaseApplication.getInstance().filesDir, "uplog.log")

    fun reportEvent(eventId: String, eventName: String, module: String, property: UpPropertyBean) {
        val line = GsonUtil.toJson(
            mapOf("event" to eventId, "name" to eventName, "module" to module, "time" to System.currentTimeMillis(), "property" to property)
        )
        LogUtils.logd("UpLogHelper $line")
        try {
            logFile().appendText(line + "\n")
        } catch (e: Exception) {
            LogUtils.loge("UpLogHelper write failed " + e.message)
        }
    }
}
