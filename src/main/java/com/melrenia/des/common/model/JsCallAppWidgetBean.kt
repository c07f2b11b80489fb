/*
 * Widget request from the page: which widget type, and its theme.
 */
package com.melrenia.des.common.model

class JsCallAppWidgetBean {
    var type: String? = null// "meditation" "studyRecord" ...
    var theme: String? = null
}
