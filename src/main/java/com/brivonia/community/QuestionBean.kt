package com.brivonia.community

import androidx.annotation.Keep

/**
 * 发布或修改问题的结果: the question's id.
 */
@Keep
class QuestionBean {
    var qid: String? = null
}
