/*
 * Handles a broadcast only when its action is ACTION_CHAT_MSG: it logs the extra "msgUid" and
 * starts the app's launch activity.
 */
package com.brivonia.wzhxl.module_chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brivonia.wzhxl.module_chat.util.ACTION_CHAT_MSG
import com.melrenia.des.utils.LogUtils

/**
 * 点击聊天消息通知：把应用带回前台（消息页列出会话，从那里进入聊天）。
 */
class MsgRecevier : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != ACTION_CHAT_MSG) return
        LogUtils.logd("MsgRecevier msgUid=${intent.getStringExtra("msgUid")}")
        // A package without a launch intent gets nothing started.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK is required because a receiver's context is not an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        context.startActivity(launch)
    }
}
