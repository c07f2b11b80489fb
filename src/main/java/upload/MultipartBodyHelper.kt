package upload

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.File

/**
 * 多文件上传: files as the form parts "file" of one multipart body, whose writing is reported to
 * the listener as a percentage of all the files' bytes.
 */
object MultipartBodyHelper {

    fun filesToMultipartBody(files: MutableList<File>, listener: UploadProgressListener?): MultipartBody {
        val total = files.sumOf { it.length() }.coerceAtLeast(1L)
        var written = 0L
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach { file ->
            val body = ProgressRequestBody(file.asRequestBody("multipart/form-data".toMediaTypeOrNull())) { bytes ->
                written += bytes
                listener?.onProgress((written * 100 / total).toInt().coerceAtMost(100))
            }
            builder.addFormDataPart("file", file.name, body)
        }
        return builder.build()
    }

    /** A request body that tells onBytes how many bytes each write passed on. */
    private class ProgressRequestBody(private val delegate: RequestBody, private val onBytes: (Long) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val counting = object : ForwardingSink(sink as Sink) {
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    onBytes(byteCount)
                }
            }.buffer()
            delegate.writeTo(counting)
            counting.flush()
        }
    }
}
