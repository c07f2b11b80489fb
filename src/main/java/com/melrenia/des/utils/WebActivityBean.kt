package com.melrenia.des.utils

/**
 * An open web page: the hosting activity (its toString), the url's path and the full url.
 */
data class WebActivityBean(
    var activity: String? = null,
    var path: String? = null,
    var url: String? = null
)
