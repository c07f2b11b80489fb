/*
 * Opens a chat call once the microphone result p1 is known. With the microphone granted, a video
 * liveType also asks for the camera; a voice type goes straight to showPermissionDialog. Every
 * branch calls BaseChatActivity.openChatCall, some from inside a dialog callback. isPermission is
 * a shared Ref that records a denial as 1 when the system would still show a rationale, or 2 when
 * it would not, and that value is passed to openChatCall.
 */
package com.brivonia.wzhxl.module_chat.chat

import android.Manifest
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.util.showPermissionDialog
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.getCarmePermission
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.widget.dialog.BasePopupWindow
import kotlin.jvm.internal.Ref

class LiveConfigHandler(
    private val chatFunBean: ChatFunBean,
    private val activity: BaseChatActivity,
    private val isPermission: Ref.IntRef
) : (Boolean, BasePopupWindow?) -> Unit {
    override fun invoke(p1: Boolean, dialog: BasePopupWindow?) {
        if (p1) {
            if (chatFunBean.liveType.toBooleanNonNull()) {//音视频聊天
                activity.getCarmePermission(
                    true, "为确保视频通话画面正常获取，建议您同意并开启", dialog
                ) { success: Boolean, dia: BasePopupWindow? ->
                    if (success) {
                        activity.showPermissionDialog(dia) {
                            BaseChatActivity.openChatCall(activity, isPermission.element, chatFunBean)
                        }
                    } else {
                        // Camera denied: the same 1-or-2 rule is applied, and the call still
                        // opens, with an extra true argument.
                        isPermission.element =
                            if (activity.shouldShowRequestPermissionRationale(
                                    Manifest.permission.CAMERA
                                )
                            ) {
                                1
                            } else {
                                2
                            }
                        BaseChatActivity.openChatCall(
                            activity,
                            isPermission.element,
                            chatFunBean,
                            true
                        )

                    }

                }


            } else {//语音聊天
                // The camera is not requested here, and isPermission keeps whatever value it
                // already had.
                activity.showPermissionDialog(dialog) {
                    BaseChatActivity.openChatCall(activity, isPermission.element, chatFunBean)
                }

            }
        } else {//麦克风权限被拒绝
            if (activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                isPermission.element = 1
            } else {
                isPermission.element = 2
                // This event is reported only in the 2 case, not when a rationale can still be
                // shown.
                UpLogHelper.reportEvent(
                    eventName = "麦克风权限被拒绝",
                    eventKey = "20035",
                    property = activity.upProperty
                )
            }
            BaseChatActivity.openChatCall(activity, isPermission.element, chatFunBean)
        }
    }

}
