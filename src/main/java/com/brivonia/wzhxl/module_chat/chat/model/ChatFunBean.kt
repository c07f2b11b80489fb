/*
 * Describes one entry in the chat's function panel as a multi-type list item that can also be
 * serialized. Items are built with createItem, which stores the given type in videoType. The
 * companion constants are the type values. getItemType ignores that type, so every entry reports
 * the same adapter view type.
 */
package com.brivonia.wzhxl.module_chat.chat.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

@Suppress("PropertyName")
class ChatFunBean : MultiItemEntity, Serializable {
    companion object {

        const val TYPE_CHAT_VIDEO = 1
        const val TYPE_CHAT_VIDEO_ONLY = 8
        const val TYPE_CHAT_VOICE = 10
        const val TYPE_CHAT_TEACHER = 40

        const val TYPE_CHAT_IMG = 70

        const val TYPE_CHAT_CAMERA = 80

        const val TYPE_CHAT_BUSINESS = 30
        const val TYPE_CHAT_SERVICE = 60
        const val TYPE_CHAT_QUESTION = 50

        const val TYPE_CHAT_TALK_CREATE_ORDER = 130

        const val TYPE_CHAT_CHECK_ORDER = 140

        const val TYPE_CHAT_TALK_OVER_PAY = 120

        const val TYPE_CHAT_TALK_AGREE = 150

        const val TYPE_CHAT_TALK_RECORD = 160

        const val TYPE_CHAT_TALK_SAVE = 170

        const val TYPE_CHAT_SELF = 180
        const val TYPE_CHAT_REPORT = 190
        /**
         * Builds an enabled item from a label, a type and an icon resource; liveType and imgResOn
         * keep their default of zero.
         */
        fun createItem(
            name: String,
            type: Int,
            imgRes: Int,
        ): ChatFunBean {
            val item = ChatFunBean()
            item.name = name
            item.imgRes = imgRes
            item.videoType = type
            item.isDisable = false
            return item
        }
    }

    var imgRes: Int = 0
    var liveType: Int = 0
    var imgResOn: Int = 0
    var videoType: Int = 0
    var isDisable: Boolean = false


    /**
     * A fixed -255 whatever videoType holds, so every entry shares one layout.
     */
    override fun getItemType(): Int
        = -255
    var name: String = ""
}
