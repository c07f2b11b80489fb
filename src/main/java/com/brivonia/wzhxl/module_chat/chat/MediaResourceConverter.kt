/*
 * Turns a picked media resource into a MatisseResultBean. The file is copied from its URI into a
 * copy folder under the app's files directory, and the folder is created first if it is missing.
 * The bean records whether the resource is a video and the copy's absolute path.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.brivonia.wzhxl.module_chat.chat.model.MatisseResultBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toJson
import com.melrenia.des.webview.UriFileCopier
import github.leavesczy.matisse.MediaResource
import java.io.File

/**
 * MatisseActivity 的 resultLauncher 获取结果的处理
 */
class MediaResourceConverter(val activity: BaseChatActivity) : (MediaResource) -> MatisseResultBean  {
    override fun invoke(mediaResource: MediaResource): MatisseResultBean {
        val fileUri = mediaResource.uri
        val filePath = mediaResource.path

        val displayName = mediaResource.name

        val size = mediaResource.size

        LogUtils.logd("registerForActivityResult mediaResource=${toJson(mediaResource)}")
        /** 通过Uri将文件复制到应用目录下的copy文件夹 */
        val newFilePath = activity.filesDir.absolutePath + File.separator + "copy"
        val saveStorageFile = File(newFilePath)
        if (!saveStorageFile.exists()) {
            saveStorageFile.mkdirs()
        }
        // Only the last part of the display name is kept, so "a/b.jpg" is saved as copy/b.jpg.
        val newCopyFile = File(saveStorageFile, File(displayName).name)
        // A name such as ".." resolves to a path outside the copy folder, so require throws
        // IllegalArgumentException and nothing is copied.
        require(newCopyFile.canonicalPath.startsWith(saveStorageFile.canonicalPath + File.separator)) {
            "Invalid file name: $displayName"
        }
        UriFileCopier.copy(fileUri, newCopyFile) //保存在某个固定路径下

        return MatisseResultBean().apply {
            video = mediaResource.isVideo
            path = newCopyFile.absolutePath
        }
    }
}
