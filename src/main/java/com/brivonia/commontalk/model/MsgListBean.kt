/*
 * Holds one conversation or order row for a multi-type list adapter, and every field is a nullable
 * string as it came from the parsed response. It extends BaseObservable so data-binding layouts
 * can observe it. Only the six properties with custom setters call notifyPropertyChanged, so
 * changing any other field after binding does not refresh the bound view until it binds again.
 */
package com.brivonia.commontalk.model

import android.text.SpannableStringBuilder
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.brivonia.commontalk.BR
import com.chad.library.adapter.base.entity.MultiItemEntity

class MsgListBean : BaseObservable(), MultiItemEntity {
    // 列表项类型
    override fun getItemType(): Int {
        // -0xff is -255. The multi-type adapter must register a layout under this same value for
        // these rows to be shown.
        return -0xff
    }

    var confirmNotify: String? = null
    var isStick: String? = null
    var sortOridinal: String? = null
    var isDnd: String? = null

    @Bindable
    var haveServed: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.haveServed)
        }
    var buyType: String? = null
    var alias: String? = null
    var first: String? = null

    var userKey: String? = null
    var remindTimes: String? = null
    var orderStatus: String? = null

    var videoConsumeTimes: String? = null//已使用视频通话次数
    var userSex: String? = null
    var id: String? = null
    var modifyTimes: String? = null
    var timeNow: String? = null
    var serviceDay: String? = null
    var timeExpire: String? = null
    var channelId: String? = null
    var userId: String? = null
    var startTime: String? = null
    var isNew: String? = null
    var videoTimes: String? = null//订单总视频通话次数

    @Bindable
    var teacherName: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.teacherName)
        }
    var hasSuicideIdea: String? = null
    var bizType: String? = null
    var lastMsg: String? = null

    @Transient
    @Bindable
    var lastMsgSpan: SpannableStringBuilder? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.lastMsgSpan)
        }
    var finishType: String? = null
    var createTime: String? = null
    var lastMsgTimeString: String? = null
    var conversationId: String? = null
    var orderType: String? = null
    var remarks: String? = null
    var orderNo: String? = null
    var date: String? = null
    var teacherId: String? = null
    var cancelType: String? = null
    var payTime: String? = null
    var mobile: String? = null
    var endTime: String? = null
    var entry: String? = null
    var remainVideoTimes: String? = null//剩余视频通话次数

    @Bindable
    var unReadNum: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.unReadNum)
        }

    @Bindable
    var appointTime: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.appointTime)
        }

    var status: String? = null


    var lastMsgTime: String? = null

    var userAvatar: String? = null
    var userName: String? = null
    var price: String? = null
    @Bindable
    var currentTeacher: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.currentTeacher)
        }
    @Bindable
    var teacherAvatar: String? = null
    var smsNotify: String? = null
}
