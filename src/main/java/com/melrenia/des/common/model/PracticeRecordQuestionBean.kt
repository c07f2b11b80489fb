package com.melrenia.des.common.model

/**
 * A question of a practice record. For type 4 content is filled from the option the user picked.
 */
class PracticeRecordQuestionBean {
    var type: Int? = null
    var content: String? = null
    var optionList: List<OptionBean>? = null
    var userAnswerOptionIds: List<Int>? = null

    class OptionBean {
        var id: Int? = null
        var content: String? = null
    }
}
