package com.melrenia.des.common.model

/**
 * Params carried by a route: the question/answer editor fields, the video page query and the
 * practice record of the result page.
 */
class ARouterParamBean {
    var url: String? = null
    var businessType: Int? = null

    /**
     * A plain field, so JSON keeps the upper-case key APP_OPEN_TYPE; read through
     * getAPP_OPEN_TYPE(). 1 closes the page after routing.
     */
    @JvmField
    var APP_OPEN_TYPE: String? = null

    fun getAPP_OPEN_TYPE(): String? = APP_OPEN_TYPE

    var questionId: String? = null
    var answerId: String? = null
    var topicId: Int? = null
    var placeholder: String? = null
    var textCount: Int? = null// 字数上限，0 或空时按 1000
    var action: String? = null

    var videoId: String? = null
    var mustQuery: String? = null

    var recordId: Int? = null// 为空或 0 时使用 recordData
    var recordData: PracticeRecordDetailBean? = null
}
