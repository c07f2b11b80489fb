package com.melrenia.des.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * 图片保存/压缩工具.
 */
object CompressImageUtil {

    /**
     * Writes bitmap as a JPEG (quality 90) to dir/name.jpg, making dir if needed, and returns the
     * file's path.
     */
    fun bitmap2File(bitmap: Bitmap, dir: String, name: String): String {
        val folder = File(dir)
        if (!folder.exists()) folder.mkdirs()
        val file = File(folder, "$name.jpg")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
        }
        return file.absolutePath
    }
}
