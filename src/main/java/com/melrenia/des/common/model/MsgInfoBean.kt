package com.melrenia.des.common.model

import android.text.SpannedString
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A chat message. msgClassify and msgType say what it is (classify "1" a user message, "4" a
 * call, "6" a custom message; type "1" text, "2" voice, "3" image, "5" video, "7" a card, "9" an
 * agreement). type is the list's view type. status is "1" when sent and "2" when sending failed.
 * extra is the raw JSON that msgInfoExtraBean is parsed from.
 */
class MsgInfoBean : Serializable, MultiItemEntity {
    var msgUid: String? = null
    var lastMsgUid: String? = null
    var referMsgUid: String? = null
    var msgClassify: String? = null
    var msgType: String? = null
    var name: String? = null// 自定义消息名称
    var content: String? = null
    var extra: String? = null
    var msgInfoExtraBean: MsgInfoExtraBean? = null
    var msgTimestamp: String? = null
    var userKey: String? = null
    var fromUserMobile: String? = null
    var toClientType: String? = null

    var type: Int = 0
    var status: String? = null
    var errorType: String? = null
    var progress: Int? = null// 上传进度
    var targetReadStatus: Int? = null// 0 对方未读
    var recallStatus: String? = null// "1" 已撤回
    var referMsgBean: MsgInfoBean? = null
    var referMsgRecallStatus: String? = null
    var isOwn: Boolean? = null
    var isLongPress: Boolean? = null
    var downloadId: Long? = null// 媒体文件下载任务 id

    /**
     * Chosen in select mode. The setter's JVM name is moved so setChoose below can keep that
     * name.
     */
    @set:JvmName("setIsChoose")
    var isChoose: Boolean = false
    var isView: Boolean = false// 已在列表中看到

    fun setChoose(choose: Boolean) {
        isChoose = choose
    }

    /**
     * The recall notice shown in place of the message; transient, so it is never serialized.
     */
    @Transient
    var reCallString: SpannedString? = null

    override fun getItemType(): Int = type
}
