package com.brivonia.wzhxl.module_chat.chat

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getAudioPermission
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible

/**
 * Every message goes to handleUiMessage first, then the codes below are handled here.
 */
class ChatTalkHandler(private val activity: BaseChatActivity, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        activity.handleUiMessage(msg)
        when (msg.what) {
            5 -> {
                activity.adapter.notifyDataSetChanged()
                LogUtils.logd("mAdapterChat   notifyDataSetChanged handerImg 5")
            }
            // Recording tick, sent once per second. Recording stops when listPosition reaches 60.
            // With under 10 seconds left, the countdown replaces the visualizer, e.g. listPosition
            // 51 shows 9.
            20 -> {
                activity.listPosition = activity.listPosition + 1
                if (activity.listPosition >= 60) {
                    activity.stopRecordAndSend()
                } else {
                    this@ChatTalkHandler.sendEmptyMessageDelayed(
                        20,
                        1000
                    )
                }
                val time = 60 - activity.listPosition
                val times = if (time < 10) {
                    activity.binding?.tvRecordCountdown?.viewVisible()
                    activity.binding?.visualizer?.viewGone()
                    "${time}″后将停止录音"
                } else {
                    activity.binding?.tvRecordCountdown?.viewGone()
                    ""
                }
                activity.binding?.tvRecordCountdown?.text = times
            }
            60 -> {
                activity.getAudioPermission(
                    true,
                    "为确保正常录制语音，建议您同意并开启", mOperationCallBack = { b, _ ->
                        if (b) {
                            // Permission granted: drop any pending message 500.
                            removeMessages(500)
                        } else {
                            activity.showToast("请给予相关权限才可进行下一个操作")
                        }
                    })
            }
            300 -> {
                // Unread voices auto-play only after the history has loaded.
                if (activity.isEmojiShow) {
                    activity.playNextUnreadVoice()
                }
            }
            400 -> {
                activity.stopAudioPlayer()
            }
        }
    }


}
