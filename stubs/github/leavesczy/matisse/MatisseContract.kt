// Stand-in for Matisse by leavesczy (github.leavesczy.matisse): only the members this app calls.
package github.leavesczy.matisse

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/**
 * Opens the system picker (ACTION_GET_CONTENT) for the requested media and turns what it
 * returns into MediaResources; a cancelled pick gives null.
 */
class MatisseContract : ActivityResultContract<Matisse, List<MediaResource>?>() {

    private var context: Context? = null
    private var maxSelectable = 1

    override fun createIntent(context: Context, input: Matisse): Intent {
        this.context = context.applicationContext
        maxSelectable = input.maxSelectable
        val mimeTypes = when (input.mediaType) {
            MediaType.ImageOnly -> arrayOf("image/*")
            MediaType.VideoOnly -> arrayOf("video/*")
            MediaType.ImageAndVideo -> arrayOf("image/*", "video/*")
        }
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxSelectable > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<MediaResource>? {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null
        }
        val uris = mutableListOf<Uri>()
        val clipData = intent.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else {
            intent.data?.let { uris.add(it) }
        }
        // Picks beyond maxSelectable are silently dropped here, after the fact. Matisse's own
        // picker screen stops the user from selecting more than maxSelectable.
        return uris.take(maxSelectable.coerceAtLeast(1)).map { toMediaResource(it) }
    }

    private fun toMediaResource(uri: Uri): MediaResource {
        // In this stub, name, size and path are read back through the Context kept by
        // createIntent. Without that Context, size stays 0 and the name falls back to the Uri's
        // last segment. Matisse's picker returns these fields ready-made.
        val resolver = context?.contentResolver
        var name: String? = null
        var size = 0L
        var path: String? = null
        if (resolver != null && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            runCatching {
                resolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }
                            ?.let { name = cursor.getString(it) }
                        cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 }
                            ?.let { size = cursor.getLong(it) }
                        cursor.getColumnIndex(MediaStore.MediaColumns.DATA).takeIf { it >= 0 }
                            ?.let { path = cursor.getString(it) }
                    }
                }
            }
        } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
            path = uri.path
            path?.let { size = File(it).length() }
        }
        val mimeType = resolver?.getType(uri)
            ?: android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            ?: ""
        return MediaResource(
            uri = uri,
            path = path.orEmpty(),
            name = name ?: uri.lastPathSegment.orEmpty(),
            mimeType = mimeType,
            size = size
        )
    }
}
