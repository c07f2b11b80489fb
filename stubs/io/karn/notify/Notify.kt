// Stand-in for Notify (io.karn.notify): only the members this app calls.
package io.karn.notify

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.util.Log
import io.karn.notify.entities.Payload

class Notify private constructor() {

    companion object {
        /** Importance runs from -2 (min) to 2 (max). */
        const val IMPORTANCE_NORMAL = 0

        const val NO_LIGHTS = 0

        const val CHANNEL_DEFAULT_KEY = "application_notification"
        const val CHANNEL_DEFAULT_NAME = "Application notifications."
        const val CHANNEL_DEFAULT_DESCRIPTION = "General application notifications."

        internal var defaultConfig = NotifyConfig()

        /** Changes the defaults (header, alerting channel) used by every notification. */
        fun defaultConfig(block: (config: NotifyConfig) -> Unit) {
            block(defaultConfig)
        }

        /**
         * Creates the notification channel of [alerts] (Android 8+). Notify's importance runs
         * from -2 to 2, the channel's from 1 to 5, hence the + 3. defaultConfig gets no Context,
         * so the application is taken from the running ActivityThread.
         */
        internal fun registerChannel(alerts: Payload.Alerts) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val context = currentApplication() ?: run {
                Log.w("Notify", "no application yet, channel ${alerts.channelKey} not created")
                return
            }
            val channel = NotificationChannel(
                alerts.channelKey,
                alerts.channelName,
                alerts.channelImportance + 3
            ).apply {
                description = alerts.channelDescription
                lockscreenVisibility = alerts.lockScreenVisibility
                if (alerts.lightColor != NO_LIGHTS) {
                    enableLights(true)
                    lightColor = alerts.lightColor
                }
                if (alerts.vibrationPattern.isNotEmpty()) {
                    enableVibration(true)
                    vibrationPattern = alerts.vibrationPattern.toLongArray()
                }
                setSound(
                    alerts.sound,
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

        private fun currentApplication(): Application? = runCatching {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Application?
        }.getOrNull()
    }
}
