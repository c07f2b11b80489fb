package com.melrenia.des.common.model

/**
 * Payload of an app event handed to the page.
 */
class AppEventBean {
    var url: String? = null
}
