// Stand-in for Notify (io.karn.notify): only the members this app calls.
package io.karn.notify.entities

import android.net.Uri
import android.provider.Settings
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import io.karn.notify.Notify

sealed class Payload {

    /**
     * The top line of a notification: its small icon and accent color.
     */
    data class Header(
        @DrawableRes var icon: Int = android.R.drawable.sym_def_app_icon,
        @ColorInt var color: Int = 0x4A90E2
    )

    /**
     * How notifications of one channel alert the user; on Android 8+ these are the channel's
     * settings.
     */
    data class Alerts(
        var lockScreenVisibility: Int = 0,
        var channelKey: String = Notify.CHANNEL_DEFAULT_KEY,
        var channelName: String = Notify.CHANNEL_DEFAULT_NAME,
        var channelDescription: String = Notify.CHANNEL_DEFAULT_DESCRIPTION,
        var channelImportance: Int = Notify.IMPORTANCE_NORMAL,
        @ColorInt var lightColor: Int = Notify.NO_LIGHTS,
        var vibrationPattern: List<Long> = ArrayList(),
        var sound: Uri? = Settings.System.DEFAULT_NOTIFICATION_URI
    )
}
