package com.melrenia.des.common.model

import java.io.Serializable

/**
 * The order of a chat, passed between screens as a Serializable. mDayBean, videos,
 * teacherConfig and currentTime (server minus local clock, in ms) are filled locally after the
 * order loads.
 */
class OrderInfoBean : Serializable {
    var orderNo: String? = null
    var updateOrderNo: String? = null
    var lastFinishOrderNo: String? = null
    var businessType: Int? = null
    var orderBizType: String? = null
    var openServiceType: String? = null// 逗号分隔，"1" 语音 "2" 视频
    var soure: Int? = null
    var mOrderState: Int? = null
    var canChat: String? = null
    var canRecord: Boolean? = null
    var isClickClose: Boolean? = null
    var remoteLiveNotes: String? = null// 远程咨询须知

    var zxUser: UserInfoBean? = null
    var consultantuser: UserInfoBean? = null
    var onLineStateOwn: OnlineStatusBean? = null
    var onLineStateOther: OnlineStatusBean? = null
    var orderInfoRoomBean: OrderInfoRoomBean? = null
    var userConfig: UserConfigBean? = null
    var userCurrentInfo: UserCurrentInfoBean? = null
    var teacherConfig: TeacherConfigBean? = null
    var teacherConfigBean: TeacherConfigBean? = null
    var agreementTypes: List<AgreetNameBean>? = null

    var currentVaildOrder: OrderVideoBean? = null
    var videos: List<OrderVideoBean>? = null
    var mDayBean: DayBean? = null
    var currentTime: Long? = null

    /**
     * Pay state of the call; 3 once the call was paid. The code writes it as both hasVideoPay
     * and isHasVideoPay; both name this one value.
     */
    var hasVideoPay: Int? = null
    var isHasVideoPay: Int?
        get() = hasVideoPay
        @JvmName("setIsHasVideoPay")
        set(value) {
            hasVideoPay = value
        }

    /**
     * The user's settings in this order. isDnd is do-not-disturb, also written as dnd.
     */
    class UserConfigBean : Serializable {
        var userId: String? = null
        var isSendFreeGreetings: String? = null// "1" 免费问候已发送
        var isSendOrderGreetings: String? = null// "1" 订单问候已发送
        var teacherId: String? = null
        var alias: String? = null
        var canOrder: Boolean? = null
        var isJoining: Boolean? = null
        var isStarting: String? = null// "1" 已开始聊天
        var isDnd: String? = null
        var dnd: String?
            get() = isDnd
            @JvmName("setDndAlias")
            set(value) {
                isDnd = value
            }
    }

    /**
     * The user's current state: eachRemainTimes holds the remaining free times per teacher id.
     */
    class UserCurrentInfoBean : Serializable {
        var eachRemainTimes: Map<String, Int>? = null
        var userInfoStatus: Boolean? = null
        var hasSuicideIdea: String? = null
    }

    /**
     * The teacher's settings: free private messages (openPm, remainPmTimes), auto hang-up (minutes
     * before the end) and the agreements the teacher offers.
     */
    class TeacherConfigBean : Serializable {
        var openPm: Boolean? = null
        var remainPmTimes: Int? = null
        var openAutoHangup: Boolean? = null
        var autoHangupBefore: Int? = null
        var agreementTypes: List<AgreetNameBean>? = null
    }
}
