/*
 * Helpers for a call that arrives outside the chat screen. They decide whether a message belongs
 * to the open conversation, post and cancel a high-priority call notification, and run an action
 * once a popup has closed. showChatNotify returns the notification id, and cancelChatNotify later
 * takes that id. Voice and video each use a fixed id, so a second call of the same kind replaces
 * the earlier notification.
 */
package com.brivonia.wzhxl.module_chat.util

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.widget.dialog.BasePopupWindow

/** 来电通知的类型（也是通知 id）：语音、视频 */
private const val NOTIFY_CALL_VOICE = 1001
/**
 * Also used as the PendingIntent request code, so voice and video notifications can be shown side
 * by side.
 */
private const val NOTIFY_CALL_VIDEO = 1002

/**
 * 这条消息是否属于当前会话：同一订单，或来自当前会话的对方（咨询师或用户）。没有当前会话时为 false。
 */
fun MsgInfoBean.isCurrentChat(orderInfo: OrderInfoBean?): Boolean {
    if (orderInfo == null) return false
    val orderNo = msgInfoExtraBean?.orderNo
    // A non-empty order number decides on its own: if it differs, the result is false even when
    // the sender is the counterpart.
    if (!orderNo.isNullOrEmpty()) return orderNo == orderInfo.orderNo
    // Without an order number, the sender's mobile is taken from the message, then from the extra;
    // if neither has one, the result is false.
    val from = fromUserMobile ?: msgInfoExtraBean?.fromUserMobile ?: return false
    return from == orderInfo.consultantuser?.mobile || from == orderInfo.zxUser?.mobile
}

/**
 * 应用在后台时收到来电：在通知栏提示，点击把应用带回前台。返回通知的类型（cancelChatNotify 用）。
 */
fun showChatNotify(msg: MsgInfoBean): Int {
    val context: Context = BaseApplication.getInstance()
    // Only liveType "1" counts as video; any other value, including null, is treated as voice.
    val isVideo = msg.msgInfoExtraBean?.liveType == "1"
    val type = if (isVideo) NOTIFY_CALL_VIDEO else NOTIFY_CALL_VOICE
    // This is null when the package has no launcher activity, and then the notification has no tap
    // action.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    // On Android 8 and later, the notification appears only if a channel with this id has been
    // created.
    val notification = NotificationCompat.Builder(context, "application_notification")
        .setSmallIcon(context.applicationInfo.icon)
        .setContentTitle(if (isVideo) "视频通话" else "语音通话")
        .setContentText("${msg.name?.takeIf { it.isNotEmpty() } ?: "对方"}邀请你进行${if (isVideo) "视频" else "语音"}通话")
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setAutoCancel(true)
        .apply {
            if (launch != null) {
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
                // FLAG_UPDATE_CURRENT refreshes an existing intent with the same request code.
                setContentIntent(PendingIntent.getActivity(context, type, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
        }
        .build()
    LogUtils.logd("showChatNotify type=$type")
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(type, notification)
    return type
}

/** 去掉 showChatNotify 显示的来电通知 */
fun cancelChatNotify(type: Int) {
    // 0 means no notification was shown (the default of getChatType), so there is nothing to
    // cancel.
    if (type == 0) return
    (BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(type)
}

/** popupWindow 关闭后再执行 action；没有显示中的弹窗时立即执行 */
fun runAfterPopup(activity: Activity, popupWindow: BasePopupWindow?, action: () -> Unit) {
    // Runs the action at once when nothing is showing or the activity is finishing, so the action
    // never waits for a dismiss that will not come.
    if (popupWindow == null || !popupWindow.isShowing || activity.isFinishing) {
        action()
        return
    }
    // The listener is set before dismiss so the action runs from the dismiss callback.
    popupWindow.setOnDismissListeners { action() }
    popupWindow.dismiss()
}
