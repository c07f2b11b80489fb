package com.melrenia.des.common.model

/**
 * One period of a meditation (MeditationDetailBean.periodList): its id and the address of its
 * audio.
 */
class MeditationPeriodBean {
    var periodId: String? = null
    var mediaUrl: String? = null
}
