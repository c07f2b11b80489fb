package com.melrenia.des.common.model

/**
 * A meditation as the server gives it for download (wwyy/meditation/detail): its periods in play
 * order.
 */
class MeditationDetailBean {
    var periodList: MutableList<MeditationPeriodBean>? = null
}
