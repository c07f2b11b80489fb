package com.melrenia.des.common.model

/**
 * Notification switches, 1 on and 0 off. A posted bean carries only the switch that changed;
 * the others stay null and are left out of the JSON.
 */
class NotifySettingBean {
    var CONSULT_SERVICE: Int? = null
    var LEARNING: Int? = null
    var BENEFITS: Int? = null
    var COMMUNITY_INTERACTION: Int? = null
    var INTEREST_CONTENT: Int? = null
    var BUTTERFLY_TASK: Int? = null
    var PERSONALIZED_RECOMMEND: Int? = null
}
