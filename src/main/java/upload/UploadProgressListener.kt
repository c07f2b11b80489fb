package upload

/**
 * 上传进度: told the share of the request body written so far, 0 to 100.
 */
interface UploadProgressListener {
    fun onProgress(progress: Int)
}
