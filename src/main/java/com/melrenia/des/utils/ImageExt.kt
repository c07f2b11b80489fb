@file:JvmName("ImageExt")

package com.melrenia.des.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/*
 * 图片扩展: loading with Glide, compressing, and saving into the phone's album.
 */

/** Loads a URL, Uri, file or resource into the image. */
fun ImageView.load(model: Any?) {
    Glide.with(this).load(model).into(this)
}

/** Loads the image cropped to a circle. */
fun ImageView.loadCircle(model: Any?) {
    Glide.with(this).load(model).transform(CircleCrop()).into(this)
}

/** Loads the image centre-cropped with corners rounded by radius dp. */
fun ImageView.loadWithRadiu(model: Any?, radius: Int) {
    Glide.with(this).load(model).transform(CenterCrop(), RoundedCorners(context.dip(radius).coerceAtLeast(1))).into(this)
}

/**
 * The bitmap encoded within maxKb kilobytes: a JPEG at falling quality, or a PNG (isPng) at
 * falling size, since PNG has no quality to lower.
 */
fun Bitmap.compressImage(maxKb: Int, isPng: Boolean): ByteArray {
    val limit = maxKb * 1024
    val out = ByteArrayOutputStream()
    if (isPng) {
        var current = this
        current.compress(Bitmap.CompressFormat.PNG, 100, out)
        while (out.size() > limit && current.width > 8 && current.height > 8) {
            current = Bitmap.createScaledBitmap(current, current.width * 3 / 4, current.height * 3 / 4, true)
            out.reset()
            current.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return out.toByteArray()
    }
    var quality = 100
    compress(Bitmap.CompressFormat.JPEG, quality, out)
    while (out.size() > limit && quality > 10) {
        quality -= 10
        out.reset()
        compress(Bitmap.CompressFormat.JPEG, quality, out)
    }
    var current = this
    while (out.size() > limit && current.width > 8 && current.height > 8) {
        current = Bitmap.createScaledBitmap(current, current.width / 2, current.height / 2, true)
        out.reset()
        current.compress(Bitmap.CompressFormat.JPEG, quality, out)
    }
    return out.toByteArray()
}

/** Copies src to dir/name, making dir if needed; false when it could not. */
fun copyFile(src: File, dir: String, name: String): Boolean {
    if (!src.isFile) return false
    return try {
        val folder = File(dir)
        if (!folder.exists()) folder.mkdirs()
        FileInputStream(src).use { input ->
            FileOutputStream(File(folder, name)).use { output -> input.copyTo(output) }
        }
        true
    } catch (e: Exception) {
        LogUtils.loge(e, "copyFile")
        false
    }
}

/** Writes the bitmap as a JPEG into the album (Pictures); false when it could not. */
fun saveBitmapToAlbum(context: Context, bitmap: Bitmap): Boolean {
    val name = "IMG_${System.currentTimeMillis()}.jpg"
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: return false
            true
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, name)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            @Suppress("DEPRECATION")
            context.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(file)))
            true
        }
    } catch (e: Exception) {
        LogUtils.loge(e, "saveBitmapToAlbum")
        false
    }
}

/** Saves the bitmap into the album off the main thread; a toast tells the outcome, then onSaved runs on the main thread. */
fun Bitmap.spotViewBitmap(activity: Activity, onSaved: () -> Unit) {
    val bitmap = this
    newThread {
        val saved = saveBitmapToAlbum(activity, bitmap)
        runOnMain {
            Toast.makeText(activity, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            onSaved()
        }
    }
}

/** Saves what the view shows into the album, as spotViewBitmap does. */
fun View.spotView(activity: Activity, onSaved: () -> Unit) {
    val width = if (width > 0) width else 1
    val height = if (height > 0) height else 1
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    bitmap.spotViewBitmap(activity, onSaved)
}

/** Downloads the image at url and saves it into the album; onSaved runs on the main thread. */
fun saveImg(url: String, activity: Activity?, onSaved: () -> Unit) {
    if (activity == null) return
    val context = activity.applicationContext
    newThread {
        val bitmap = try {
            Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            LogUtils.loge(e, "saveImg $url")
            null
        }
        if (bitmap == null) {
            runOnMain { Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show() }
        } else {
            bitmap.spotViewBitmap(activity, onSaved)
        }
    }
}
