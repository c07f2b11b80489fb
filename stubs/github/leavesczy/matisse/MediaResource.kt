// Stand-in for Matisse by leavesczy (github.leavesczy.matisse): only the members this app calls.
package github.leavesczy.matisse

import android.net.Uri

/**
 * One picked item: its content [uri], its file [path] (empty when the provider gives none), its
 * display [name], [mimeType] and [size] in bytes.
 */
data class MediaResource(
    val uri: Uri,
    val path: String,
    val name: String,
    val mimeType: String,
    val size: Long
) {

    val isVideo: Boolean
        get() = mimeType.startsWith("video")
}
