/*
 * Turns the file into a content URI through the app's FileProvider and starts an install view
 * intent for it.
 */
package installer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands a downloaded installer to the system's package installer, through the app's FileProvider.
 */
object ApkInstaller {
    /**
     * This must match the FileProvider authority the app declares, or getUriForFile fails.
     */
    fun getAuthority(context: Context) = context.packageName + ".fileprovider"

    fun installApk(activity: Activity, file: File, authority: String) {
        val uri = FileProvider.getUriForFile(activity, authority, file)
        activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI; NEW_TASK starts the
            // installer in its own task.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
