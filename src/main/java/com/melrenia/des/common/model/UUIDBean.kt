/*
 * Pairs a nullable code string with a nullable isNewUser flag.
 */
package com.melrenia.des.common.model

class UUIDBean {
    var code: String? = null
    var isNewUser: Boolean? = null
}
