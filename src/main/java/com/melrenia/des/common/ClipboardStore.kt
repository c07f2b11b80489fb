package com.melrenia.des.common

import com.melrenia.des.utils.getSpf

/**
 * 新人福袋: the gift last shown (its image address + the user's key), kept in the app preferences
 * under getKey() so the same gift is not offered to the same user twice.
 */
object ClipboardStore {
    fun getKey() = "spf_newuser_gift"

    fun save(key: String, value: String?) {
        getSpf().putString(key, value).commit()
    }
}
