package com.brivonia.login_ali.setting

import mvp.LoadingView

/**
 * 设置页 (SettingActivity) as SettingPresenter sees it.
 */
interface SettingView : LoadingView {
    /** The rows redrawn from the stored user. */
    fun refreshUserInfo() {}

    /** The server no longer knows the login: the session is dropped and the page closes. */
    fun onSessionExpired() {}

    /** The server's "log in again" answer (1001) ends the session here. */
    override fun onLoginExpired() = onSessionExpired()

    /** The server logged the user out (the MQTT status was sent first). */
    fun onLogoutSuccess() {}

    /** The new avatar's URL, saved on the server. */
    fun updateAvatar(url: String) {}

    /** A long task of the page (download, log upload) started. */
    fun onLoadStart() {}

    /** That task ended. */
    fun onLoadEnd() {}
}
