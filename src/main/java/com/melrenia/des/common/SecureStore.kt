package com.melrenia.des.common

import android.content.Context
import com.melrenia.des.activity.BaseApplication

/**
 * The tokens and the user key, kept in the app's private preferences file "secure_store".
 */
object SecureStore {
    private fun spf() = BaseApplication.getInstance().getSharedPreferences("secure_store", Context.MODE_PRIVATE)

    fun authTokenKey() = "spf_auth_token"

    fun appTokenKey() = "spf_app_token"

    fun getString(key: String): String? = spf().getString(key, null)

    fun save(value: String?, key: String) {
        spf().edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        spf().edit().putBoolean(key, value).apply()
    }

    /**
     * The page's dark mode: as last set, or as remembered from an earlier session.
     */
    fun getDarkMode(): Boolean =
        spf().getBoolean("spf_night_mode_no_remember", spf().getBoolean("spf_night_mode", false))

    /** The signed-in user's key, saved at each login. */
    fun key() = "spf_user_key"
}
