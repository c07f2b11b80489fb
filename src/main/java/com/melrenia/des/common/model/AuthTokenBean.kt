/*
 * Carries one nullable authToken string, null until something assigns it.
 */
package com.melrenia.des.common.model

class AuthTokenBean {
    var authToken: String? = null
}
