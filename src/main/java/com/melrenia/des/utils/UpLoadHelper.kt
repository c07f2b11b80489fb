package com.melrenia.des.utils

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 文件上传: one file to the server's upload endpoint.
 */
object UpLoadHelper {
    const val UPLOAD_PATH = "wwyy/course/uploadFile"

    /** The file at path as the "file" part of a form. */
    fun fileBody(file: File): MultipartBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        .build()

    /**
     * Uploads the file at path (a log file, say); onDone runs on the main thread when the upload
     * has ended, whatever its outcome, or at once when there is no such file.
     */
    @SuppressLint("CheckResult")
    fun postFile(path: String, onDone: () -> Unit) {
        val file = File(path)
        if (!file.isFile) {
            LogUtils.logd("postFile no file at $path")
            onDone()
            return
        }
        getUpLoadService().uploadFile(UPLOAD_PATH, fileBody(file))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtils.logd("postFile $path code=${it.code} urls=${it.data}")
                onDone()
            }, {
                LogUtils.loge(it, "postFile")
                onDone()
            })
    }
}
