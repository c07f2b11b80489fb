/*
 * Provides the forced-reconnect callback, which ignores its Boolean result.
 */
package com.brivonia.login_ali.setting

object SettingHandleMessageCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
