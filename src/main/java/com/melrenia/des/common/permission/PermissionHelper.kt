package com.melrenia.des.common.permission

/**
 * Keeps the app's state flags by type (type 1: the app is in the background), so that permission
 * requests can tell whether the user is looking at the app.
 */
class PermissionHelper private constructor() {
    private val states = HashMap<Int, Boolean>()

    fun updateState(type: Int, value: Boolean) {
        states[type] = value
    }

    fun release() {
        states.clear()
    }

    companion object {
        private val helper by lazy { PermissionHelper() }

        @JvmStatic
        fun getInstance() = helper
    }
}
