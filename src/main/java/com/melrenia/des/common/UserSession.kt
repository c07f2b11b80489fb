package com.melrenia.des.common

import com.melrenia.des.common.model.UserInfoBean
import database.ObjectBoxHelper

/**
 * The logged-in user: kept in memory and in the user box, so it survives a restart where the store
 * opens. No user means logged out.
 */
object UserSession {
    private var user: UserInfoBean? = null
    private var loaded = false

    /**
     * The preferences key under which older versions kept the user as JSON (moved into the box by
     * the splash screen).
     */
    fun getSpfKey() = "spf_user_info"

    @Synchronized
    fun getUserInfo(): UserInfoBean? {
        if (!loaded) {
            loaded = true
            user = ObjectBoxHelper.getBox()?.all?.lastOrNull()
        }
        return user
    }

    @Synchronized
    fun saveUserInfo(info: UserInfoBean?) {
        user = info
        loaded = true
        ObjectBoxHelper.getBox()?.let { box ->
            box.removeAll()
            if (info != null) box.put(info)
        }
    }
}
