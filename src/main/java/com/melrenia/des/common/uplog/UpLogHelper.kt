/*
 * Appends tracking entries, one per line, to uplog.log in the files directory: addLog writes the
 * message unchanged, while reportEvent first turns the event's key, name, page, a timestamp and
 * its properties into one JSON object.
 */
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

    /**
     * A plain line in the log file, without an event.
     */
    fun addLog(msg: String) {
        append(msg)
    }

    fun reportEvent(eventKey: String, eventName: String, eventFromPage: String = "", property: UpPropertyBean? = null) {
        append(
            GsonUtil.toJson(
                mapOf("event" to eventKey, "name" to eventName, "page" to eventFromPage, "time" to System.currentTimeMillis(), "property" to property)
            )
        )
    }

    private fun append(line: String) {
        LogUtils.logd("UpLogHelper $line")
        try {
            // Each entry ends in a newline so entries never run together; a failed write is only
            // logged and never thrown to the caller.
            logFile().appendText(line + "\n")
        } catch (e: Exception) {
            LogUtils.loge("UpLogHelper write failed " + e.message)
        }
    }
}
