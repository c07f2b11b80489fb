package com.melrenia.des.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import java.io.File
import java.io.RandomAccessFile

/**
 * WebView 数据目录处理. From Android 9 a process may not share the WebView data directory with
 * another process: every process other than the main one gets its own directory suffix, and a
 * lock file left behind by a process that died is removed, so the next WebView can start.
 */
object WebViewUtil {

    fun handleWebViewDir(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = getProcessName(context)
        var suffix = ""
        if (processName != null && processName != context.packageName) {
            WebView.setDataDirectorySuffix(processName)
            suffix = "_$processName"
        }
        tryLockOrRecreateFile(context, suffix)
    }

    private fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /**
     * A lock that can be taken is released at once; a lock held by nobody that can't be taken is
     * deleted.
     */
    private fun tryLockOrRecreateFile(context: Context, suffix: String) {
        val file = File(context.dataDir, "app_webview$suffix/webview_data.lock")
        if (!file.exists()) return
        try {
            RandomAccessFile(file, "rw").use { raf ->
                val lock = raf.channel.tryLock()
                if (lock != null) {
                    lock.close()
                } else {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            LogUtils.loge(e, "handleWebViewDir")
            if (file.exists()) file.delete()
        }
    }
}
