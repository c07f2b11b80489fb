package com.melrenia.des.webview

import android.net.Uri
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.LogUtils
import java.io.File

/**
 * 把选择器返回的 content:// 或 file:// 媒体复制成 App 缓存目录里的文件，供压缩、上传使用。
 */
object UriFileCopier {

    /**
     * Copies what uri points at into desFile (replacing it); a uri that cannot be opened leaves
     * desFile as it was and is logged.
     */
    fun copy(uri: Uri, desFile: File) {
        try {
            BaseApplication.getInstance().contentResolver.openInputStream(uri)?.use { input ->
                desFile.outputStream().use { output -> input.copyTo(output) }
            }
        } catch (e: Exception) {
            LogUtils.loge(e, "UriFileCopier copy $uri")
        }
    }

    /**
     * A cached path is invalid when it is empty or its file is gone.
     */
    fun isInvalidPath(path: String?): Boolean = path.isNullOrEmpty() || !File(path).exists()
}
