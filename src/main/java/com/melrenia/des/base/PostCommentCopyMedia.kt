/*
 * Copies a picked media item from its uri into a "copy" folder under the app cache dir, naming the
 * file after the item's name. It then points the bean's url at the copy and returns the same bean.
 */
package com.melrenia.des.base

import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.PicBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toJson
import com.melrenia.des.webview.UriFileCopier
import java.io.File
import kotlin.jvm.internal.Lambda

/**
 * 复制媒体文件
 */
internal object PostCommentCopyMedia : Lambda<PicBean>(1), (PicBean) -> PicBean {
    override fun invoke(mediaResource: PicBean): PicBean {
        val imgSrc = mediaResource.uri
        val path =
            BaseApplication.getInstance().cacheDir.absolutePath + File.separator + "copy"
        // Creates the folder on first use so the copy has a parent directory.
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        val desFile = File(
            path, mediaResource.name
        )
        // uri must be set; a null uri throws before anything is copied.
        UriFileCopier.copy(imgSrc!!, desFile)
        LogUtils.logd("registerForActivityResult desFile=" + desFile.length() + " mediaResource=" + mediaResource.toJson())
        mediaResource.url = desFile.absolutePath
        return mediaResource
    }
}
