@file:JvmName("UploadExt")

package com.melrenia.des.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.PicBean
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MediaType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream

/*
 * 图片压缩上传扩展: local pictures made small enough for upload, sent to the server, answered
 * with their URLs.
 */

/** Longest side, in px, of a picture after compression. */
private const val MAX_SIDE = 1920

/**
 * A JPEG copy of the picture at path in the cache, its longest side at most 1920 px; a file the
 * phone cannot decode as an image is sent as it is.
 */
fun compressImageFile(path: String): File {
    val source = File(path)
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return source
    val dir = File(BaseApplication.getInstance().cacheDir, "compress")
    if (!dir.exists()) dir.mkdirs()
    val target = File(dir, "${System.currentTimeMillis()}_${source.nameWithoutExtension}.jpg")
    FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    return target
}

/** The upload answer for files, as a list of URLs in the files' order (empty on a failed answer). */
private fun uploadFiles(uploadPath: String, files: List<File>): Observable<List<String>> {
    val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        files.forEach { addFormDataPart("file", it.name, it.asRequestBody("image/*".toMediaTypeOrNull())) }
    }.build()
    return getUpLoadService().uploadFile(uploadPath, body).map { it.data ?: emptyList() }
}

/**
 * Compresses the pictures at paths and uploads them to uploadPath; onUploaded gets their URLs,
 * each followed by a comma ("a,b,"), on the main thread. Nothing to upload gives "". A failed
 * upload is reported with toastException and onUploaded is not called.
 */
@SuppressLint("CheckResult")
fun compressAndUp(uploadPath: String?, paths: List<String>, onUploaded: (String) -> Unit) {
    if (paths.isEmpty()) {
        onUploaded("")
        return
    }
    Observable.fromCallable { paths.map { compressImageFile(it) } }
        .subscribeOn(Schedulers.io())
        .flatMap { uploadFiles(uploadPath ?: UpLoadHelper.UPLOAD_PATH, it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ urls ->
            onUploaded(urls.joinToString("") { "$it," })
        }, {
            it.toastException("上传图片出错")
        })
}

/**
 * As compressAndUp for pictures kept by position: onUploaded gets the same positions with the
 * uploaded URLs in place of the local paths (a position the answer has no URL for keeps its path).
 */
@SuppressLint("CheckResult")
fun compressAndUpMap(uploadPath: String?, paths: MutableMap<Int, String>, onUploaded: (MutableMap<Int, String>) -> Unit) {
    if (paths.isEmpty()) {
        onUploaded(paths)
        return
    }
    val keys = paths.keys.toList()
    Observable.fromCallable { keys.map { compressImageFile(paths[it].getEmpty()) } }
        .subscribeOn(Schedulers.io())
        .flatMap { uploadFiles(uploadPath ?: UpLoadHelper.UPLOAD_PATH, it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ urls ->
            val result = LinkedHashMap(paths)
            keys.forEachIndexed { index, key -> urls.getOrNull(index)?.let { result[key] = it } }
            onUploaded(result)
        }, {
            it.toastException("上传图片出错")
        })
}

/**
 * Opens the picture picker for as many pictures as comment still allows (its pictureCount less
 * the pictures already in adapter, the "+" tile addPic not counted).
 */
fun addPhoto(
    adapter: BaseQuickAdapter<*, *>,
    addPic: PicBean,
    launcher: ActivityResultLauncher<Matisse>,
    activity: Activity,
    comment: JsCallCommentBean
) {
    val limit = comment.pictureCount.toIntOrZero()
    val chosen = adapter.data.count { it is PicBean && it !== addPic && !it.isAdd }
    val left = limit - chosen
    if (left <= 0) {
        Toast.makeText(activity, "最多选择${limit}张图片", Toast.LENGTH_SHORT).show()
        return
    }
    launcher.launch(Matisse(maxSelectable = left, mediaType = MediaType.ImageOnly))
}
