// Stand-in for Notify (io.karn.notify): only the members this app calls.
package io.karn.notify

import io.karn.notify.entities.Payload

/**
 * The defaults every notification starts from.
 */
class NotifyConfig internal constructor(
    internal var header: Payload.Header = Payload.Header(),
    internal var defaultAlerting: Payload.Alerts = Payload.Alerts()
) {

    fun header(init: Payload.Header.() -> Unit): NotifyConfig {
        this.header.init()
        return this
    }

    /**
     * Sets the default alerting under channel [key]; on Android 8+ the channel is created (or
     * updated) with these settings right away.
     */
    fun alerting(key: String, init: Payload.Alerts.() -> Unit): NotifyConfig {
        this.defaultAlerting = this.defaultAlerting.copy(channelKey = key)
        this.defaultAlerting.init()
        Notify.registerChannel(this.defaultAlerting)
        return this
    }
}
