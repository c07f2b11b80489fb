/*
 * Downloads files over HTTP into cache/download, one new thread per request. Both public methods
 * hand a URL and a target file to fetch, which streams the body to a .part file and reports
 * progress as percent, bytes read and total. They differ in where that progress goes. For an
 * installer it goes to the bean, a notification and the caller's lambda. For media it goes to a
 * VoiceStateBean posted to one LiveData shared by every media download. Progress arrives on the
 * download thread, so the LiveData is fed with postValue.
 */
package com.melrenia.des.down

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.utils.LogUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * 下载：安装包和媒体文件，存到 cache/download；进度写回 bean（安装包）或发到 getDownLiveData（媒体）。
 */
object DownHelper {
    private val client by lazy { OkHttpClient() }
    private val downLiveData = MutableLiveData<VoiceStateBean>()

    fun getDownLiveData(): LiveData<VoiceStateBean> = downLiveData

    /**
     * Downloads the bean's installer; onProgress gets (percent, bytes so far, total bytes, file
     * path) while bean.loadprogress and, at 100, bean.filePath follow it; percent -1 when it fails,
     * which leaves loadprogress as it was. With isShowNotify the progress shows as a notification.
     */
    fun downloadApk(
        bean: APPVersionBean?,
        isShowNotify: Boolean = true,
        onProgress: (Int, Long, Long, String?) -> Unit
    ) {
        val url = bean?.loadUrl
        if (url.isNullOrEmpty()) return
        // The file name depends only on the version, e.g. version 2.1 gives app_2.1.apk, and a
        // null version gives app_new.apk.
        val file = File(dir(), "app_${bean.version ?: "new"}.apk")
        fetch(url, file) { percent, current, total ->
            if (percent >= 0) bean.loadprogress = percent
            if (percent == 100) bean.filePath = file.path
            if (isShowNotify) notifyProgress(percent)
            onProgress(percent, current, total, bean.filePath)
        }
    }

    /**
     * Downloads a media file for key (unionid); its states go to getDownLiveData, percent -1 when it
     * fails.
     */
    fun download(url: String, key: String, type: String) {
        // The key's hashCode keeps files of different keys apart even when their URLs end alike,
        // e.g. type voice and a.mp3 give voice_<hash of key>_a.mp3.
        val file = File(dir(), "${type}_${key.hashCode()}_${url.substringAfterLast('/')}")
        fetch(url, file) { percent, current, total ->
            downLiveData.postValue(VoiceStateBean().apply {
                unionid = key
                downUrl = url
                this.percent = percent
                currentOffset = current
                totalLength = total
                if (percent == 100) filePath = file.path
            })
        }
    }

    private fun dir() = File(BaseApplication.getInstance().cacheDir, "download").apply { mkdirs() }

    private fun fetch(url: String, file: File, onProgress: (Int, Long, Long) -> Unit) {
        thread(name = "DownHelper") {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                    val total = body.contentLength()
                    var current = 0L
                    var lastPercent = -1
                    // Bytes go to a separate .part file, so the target name is used only after the
                    // stream has ended.
                    val part = File(file.path + ".part")
                    part.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                current += read
                                // While streaming, percent is capped at 99, so 100 is sent only
                                // once the file is in place; e.g. 4,000 of 8,000 bytes gives
                                // 4000*99/8000 = 49. With an unknown length it stays 0, and a
                                // value is reported only when it changes.
                                val percent = if (total > 0) (current * 99 / total).toInt() else 0
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    onProgress(percent, current, total)
                                }
                            }
                        }
                    }
                    // A successful response that carried no bytes is treated as a failure and goes
                    // to the catch below.
                    if (current == 0L) throw IOException("empty body")
                    part.renameTo(file)
                    onProgress(100, current, total)
                }
            } catch (e: Exception) {
                LogUtils.loge(e, "DownHelper $url")
                // Every failure, whether HTTP status, empty body or I/O error, is reported once as
                // percent -1 with zero byte counts.
                onProgress(-1, 0, 0)
            }
        }
    }

    /** The notification manager, with the download channel made once. */
    private val notificationManager by lazy {
        // Built on first use; on Android 8 and later a notification needs its channel, so the
        // channel is created here before the first notify.
        val manager = BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW))
        }
        manager
    }

    private fun notifyProgress(percent: Int) {
        val context = BaseApplication.getInstance()
        // The same id is used on every call, so each call updates one notification instead of
        // adding another.
        notificationManager.notify(
            0xD0, NotificationCompat.Builder(context, "download")
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(if (percent == 100) "下载完成" else if (percent < 0) "下载失败" else "正在下载")
                .setProgress(100, percent, false)
                .build()
        )
    }
}
