package com.melrenia.des.utils

/**
 * 提醒弹窗记录: the users for whom the warning pop-up has been shown, kept in the preferences.
 */
object ManageWarn {
    private const val KEY = "spf_manage_warn_users"

    @Synchronized
    fun isContainUser(userKey: String?): Boolean {
        if (userKey.isNullOrEmpty()) return false
        return spf.getStringSet(KEY, emptySet())?.contains(userKey) == true
    }

    @Synchronized
    fun putInList(userKey: String?) {
        if (userKey.isNullOrEmpty()) return
        val users = HashSet(spf.getStringSet(KEY, emptySet()) ?: emptySet())
        users.add(userKey)
        spf.putStringSet(KEY, users).commit()
    }
}
