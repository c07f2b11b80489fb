package com.melrenia.des.common.model

import android.graphics.drawable.Drawable

/**
 * One section of a practice record: the user's recording and the original video, with their
 * local paths once downloaded. The first frames are cached in the transient drawables.
 */
class PracticeRecordItemBean {
    var videoId: Int? = null
    var subVideoId: Int? = null
    var customName: String? = null// "片段1" ...
    var mediaUrl: String? = null
    var recordPath: String? = null
    var originVideoPath: String? = null
    var questionList: List<PracticeRecordQuestionBean>? = null

    @Transient
    var drawable: Drawable? = null
    @Transient
    var originDrawable: Drawable? = null
}
