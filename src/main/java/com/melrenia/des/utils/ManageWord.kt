package com.melrenia.des.utils

import com.melrenia.des.common.model.LastWorkStateBean

/**
 * 工作状态记录: the counsellor's last work state, and the users whose chat has passed the
 * work-state step, kept in the preferences.
 */
object ManageWord {
    private const val KEY_STATE = "spf_manage_word_state"
    private const val KEY_USERS = "spf_manage_word_users"

    /** Stores state as the last work state; null forgets it. */
    @Synchronized
    fun update(state: LastWorkStateBean?) {
        if (state == null) {
            spf.remove(KEY_STATE).commit()
        } else {
            spf.putString(KEY_STATE, state.toJson()).commit()
        }
    }

    /**
     * Records the counsellor's own work status; a changed status starts a new state whose offline
     * notice is not shown yet.
     */
    @Synchronized
    fun update(workStatus: String?) {
        if (lastWordState()?.workStatus == workStatus) return
        update(LastWorkStateBean().apply { this.workStatus = workStatus })
    }

    @Synchronized
    fun lastWordState(): LastWorkStateBean? = spf.getString(KEY_STATE).fromJson(LastWorkStateBean::class.java)

    @Synchronized
    fun isContainUser(userKey: String?): Boolean {
        if (userKey.isNullOrEmpty()) return false
        return spf.getStringSet(KEY_USERS, emptySet())?.contains(userKey) == true
    }

    @Synchronized
    fun putInList(userKey: String?) {
        if (userKey.isNullOrEmpty()) return
        val users = HashSet(spf.getStringSet(KEY_USERS, emptySet()) ?: emptySet())
        users.add(userKey)
        spf.putStringSet(KEY_USERS, users).commit()
    }
}
