/*
 * Posts a status-bar notification for a new chat message, with a short summary for each kind of
 * message. Tapping it sends an in-app broadcast that carries msgUid and fromUserMobile. The
 * notification id is the hash of the message uid, or of its timestamp when there is no uid.
 * Different messages therefore stack, while the same message posted again replaces its
 * notification.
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
import com.melrenia.des.utils.LogUtils

/** 点击聊天通知时发出的广播（ChatImProvider.registerReceiver 注册 MsgRecevier 接收） */
const val ACTION_CHAT_MSG = "com.brivonia.wzhxl.module_chat.action.MSG"
private const val CHANNEL_CHAT = "application_notification"

/** 通知栏里的消息摘要：文字原样，其余类型用占位文字 */
fun msgNoticeText(msg: MsgInfoBean): String = when {
    // The recall check comes first, so a recalled message never shows its content.
    msg.recallStatus == "1" -> "对方撤回了一条消息"
    // Messages whose classify is not "1" show their raw content; the type codes below apply only
    // to classify "1".
    msg.msgClassify != "1" -> msg.content ?: "[新消息]"
    msg.msgType == "2" -> "[语音]"
    msg.msgType == "3" -> "[图片]"
    msg.msgType == "5" -> "[视频]"
    else -> msg.content ?: ""
}

/**
 * 不在聊天界面时收到新消息：在通知栏提示。isForce 为 false 时只在应用不在前台
 * （没有 activity 在前）时提示。
 */
fun notifyMsg(msg: MsgInfoBean, activity: Activity?, isForce: Boolean) {
    // When isForce is false, the method returns whenever the caller passed an activity that is not
    // finishing, so a null activity counts as background.
    if (!isForce && activity != null && !activity.isFinishing) return
    val context: Context = activity?.applicationContext ?: BaseApplication.getInstance()
    // Messages with neither a uid nor a timestamp share one id and replace each other.
    val id = (msg.msgUid ?: msg.msgTimestamp ?: "").hashCode()
    // setPackage keeps the broadcast inside this app, and using id as the request code gives each
    // message its own PendingIntent extras.
    val click = PendingIntent.getBroadcast(
        context, id,
        Intent(ACTION_CHAT_MSG).setPackage(context.packageName).putExtra("msgUid", msg.msgUid)
            .putExtra("fromUserMobile", msg.fromUserMobile),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val notification = NotificationCompat.Builder(context, CHANNEL_CHAT)
        .setSmallIcon(context.applicationInfo.icon)
        .setContentTitle(msg.name?.takeIf { it.isNotEmpty() } ?: "新消息")
        .setContentText(msgNoticeText(msg))
        .setAutoCancel(true)
        .setContentIntent(click)
        .build()
    LogUtils.logd("notifyMsg msgUid=${msg.msgUid} force=$isForce")
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
}
