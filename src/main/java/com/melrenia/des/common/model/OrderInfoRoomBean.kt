package com.melrenia.des.common.model

import java.io.Serializable

/**
 * The room of an order: its start time, teacher, consultant and studio contacts.
 */
class OrderInfoRoomBean : Serializable {
    var userId: String? = null
    var startTime: String? = null
    var startTimestamp: String? = null// 由 startTime 解析出的毫秒数
    var teacher: TeacherBean? = null
    var consultant: TeacherBean? = null
    var studio: StudioBean? = null

    class TeacherBean : Serializable {
        var id: String? = null
        var name: String? = null
        var personPhoto: String? = null
        var marketingTip: String? = null
    }

    class StudioBean : Serializable {
        var contactFirst: String? = null// 紧急联系电话
        var qrCodeUrl: String? = null
    }
}
