package com.brivonia.community

import androidx.annotation.Keep

/**
 * 回答 (wwyy/qa/answerDetail, answer/create, answer/modify): content is HTML-escaped text, type 1
 * is anonymous.
 */
@Keep
class AnswerBean {
    var id: String? = null
    var content: String? = null
    var type: Int? = null
}
