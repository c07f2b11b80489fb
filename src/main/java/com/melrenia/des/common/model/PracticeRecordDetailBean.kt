package com.melrenia.des.common.model

/**
 * A practice record with its feedback. A whole-video record (practiceType 6) has its own
 * mediaUrl and materialId; otherwise the record is split into subRecordList.
 */
class PracticeRecordDetailBean {
    var id: Int? = null
    var videoId: Int? = null
    var practiceType: Int? = null
    var materialId: String? = null
    var mediaUrl: String? = null
    var questionList: List<PracticeRecordQuestionBean>? = null
    var subRecordList: List<PracticeRecordItemBean>? = null

    var own: Boolean? = null
    var curLike: Boolean? = null
    var isFeedback: Boolean? = null
    var feedbackUserKey: String? = null
    var feedbackTime: String? = null// 如 "Jan 2, 2024 3:04:05 PM"
    var feedbackContent: String? = null
    var feedbackMediaUrl: String? = null
    var feedbackKey: String? = null// 本地缓存 key
    var feedbackPath: String? = null// 本地文件
}
