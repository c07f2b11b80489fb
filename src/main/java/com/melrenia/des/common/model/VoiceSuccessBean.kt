package com.melrenia.des.common.model

/**
 * Sent when a course's audio is ready: the course, the period last played and whether it was
 * bought.
 */
class VoiceSuccessBean {
    var courseDetailBean: CourseDetailBean? = null
    var lastPlay: PeriodBean? = null
    var byBuy: Boolean? = null
}
