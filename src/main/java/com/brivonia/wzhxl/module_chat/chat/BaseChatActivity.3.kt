package com.brivonia.wzhxl.module_chat.chat

import android.Manifest
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.chat.model.ChatFunBean
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.AgreetBean
import com.melrenia.des.common.model.JsCallPermissionBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.NetUtil
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.hasAudioPermiss
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.openDetail
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.viewGone
import com.melrenia.des.widget.dialog.DefaultDialog
import com.melrenia.des.widget.dialog.PermissionDialog
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.dialog.ToastDialog
import h3.StringRes
import java.io.File
import java.util.Observer
import kotlin.jvm.internal.Ref

abstract class  BaseChatActivity  :  TitleActivity<PresenterChat>(), ChatContract,  Observer{
    private var binding: ActivityChatTalkBinding? = null

    private var isFlagged: Boolean = false

    private var loadingDialog: TitltDialog? = null

    private var isFirstLoad: Boolean = true

    private var listPosition = 0

    private var isAutoScroll = false

    private val chatType: Int

    abstract fun readyToChat(msgUid: String? = null, isSentReceipt: Boolean = true)

    private var isPaused: Boolean = false

    private lateinit var handler: Handler



    /**
     * 功能permission check and start call if granted.
     */
    fun doAfterPermission(isPermission: Int, chatFunBean: ChatFunBean?, isVideo: Boolean = false) {
        // Values 0, 1 and 2 are the only handled states; any other value does nothing and shows no
        // dialog.
        when (isPermission) {
            0 -> {
                startTalk(chatFunBean)
            }

            1 -> {
                val s = if (isVideo) {
                    "申请麦克风/摄像头权限仅为方便您与对方通话"
                } else {
                    "申请麦克风仅为方便您与对方通话"
                }

                DefaultDialog(this)
                    .setContent(s, "授权", "取消通话", confirmColor = -65536, onclick = { contect ->
                        if (contect)
                            requestCallPermission(chatFunBean)
                        else ToastDialog.showLong("请授权方可进行通话")
                    }).show()


            }

            // The denied dialog lists both microphone and camera, each with its current grant
            // state as an int, so the user can see which one is still blocked.
            2 -> {
                val stringBuffer = StringBuffer()
                stringBuffer.append("您已设置禁止")
                val permissNames = mutableListOf<JsCallPermissionBean>()
                val bean = JsCallPermissionBean()
                bean.permissName = "麦克风权限"
                bean.permission = toInt(
                    hasPermission(
                        Manifest.permission.RECORD_AUDIO
                    )
                )
                bean.permissionName =
                    listOf(Manifest.permission.RECORD_AUDIO).toTypedArray().toList()
                permissNames.add(bean)
                stringBuffer.append("[麦克风权限/")
                val bean2 = JsCallPermissionBean()
                bean2.permissName = "摄像头权限"
                bean2.permission = toInt(
                    hasPermission(
                        Manifest.permission.CAMERA
                    )
                )
                bean2.permissionName = listOf(Manifest.permission.CAMERA).toTypedArray().toList()
                permissNames.add(bean2)
                stringBuffer.append("摄像头权限").append("]").append("，无法发起通话，请重新授权")
                val msg = stringBuffer.toString()
                PermissionDialog(
                    this, isPermission, msg, permissNames,
                    goAuth = { jump ->
                        UpLogHelper.upLog("用户去授权了", "20035")
                        if (jump == 1)
                            openDetail(this)
                        else
                            jumpUrlWeb("#/androidSettingV2", this, "权限管理", 0, false, listener = null)
                    }
                ).show()
            }
        }
    }

    private fun resumeWordFragment() {
        // When the fragment is shown, the panel is fixed at 300dp so the word list has a stable
        // height.
        switchFunFragment(getWordFragment()) { show ->
            if (show) {
                val height = dip(this, 300)
                getBinding()?.g?.layoutParams?.height = height
            }
        }
    }

    fun onBackClicked(view: View?) {
        exitIfUnhandled()
    }

    fun onSettingClicked(view: View) {
        binding?.o?.isSelected = true
        onUserSettingClick(view)
    }

    fun onVoiceClicked(view: View?) {
        resetVoiceLayout()
    }

    fun onDelayClicked(view: View?) {
        scrollToBottom(0)
    }

    fun onRecordClicked(view: View?) {
        showDeleteImDialog()
    }

    fun onDialogClicked(view: View?) {
        deleteCancelledMessages()
    }

    private fun playAudio(msgInfo: MsgInfoBean, reStart: Boolean = false) {
        // Checked before the status is changed below, so this only sees messages that were unread
        // when tapped.
        if(msgInfo.targetReadStatus == 0)
            isPaused = true

        // The remote URL is the default. A local copy replaces it only if the file exists and is
        // non-empty, so a zero-byte download falls back to the URL.
        var path = msgInfo.msgInfoExtraBean?.url
        if (!msgInfo.msgInfoExtraBean?.androidFilePath.isNullOrEmpty()) {
            val file = File(msgInfo.msgInfoExtraBean?.androidFilePath)
            if (file.exists() && file.length() > 0) {
                path = msgInfo.msgInfoExtraBean?.androidFilePath
            }
        }
        // Only remote paths need the network; a usable local file still plays offline.
        if (!NetUtil.isNetworkAvailable() && path?.startsWith("http") == true) {
            showToast("网络已断开，请检查网络")
            return
        }
        // Marking the message read before sending the receipt means a second tap on a type 400
        // message does not send another receipt.
        if (msgInfo.type == 400 && msgInfo.targetReadStatus == 0) {
            msgInfo.targetReadStatus = 1
            onReceiptSent(msgInfo.msgUid)
        }
        // Pending handler messages 300 and 400 are dropped before any play or stop, so timers from
        // the previous playback cannot fire during this one.
        handler.removeMessages(300)
        handler.removeMessages(400)
        LogUtils.logd(
            "AudioPlayer  msgUid=" + msgInfo.msgUid + " == currentUid=" + AudioPlayerNew.currentMsgId + " isPlay=" + AudioPlayerNew.playing.get() + "  reStart=" + reStart + " path=" + path
        )

        if (!msgInfo.msgUid.isNullOrEmpty()) {
            // Another message is playing, so it is stopped and this one starts. With no current
            // id, control falls through to the toggle or play branches.
            if (msgInfo.msgUid != AudioPlayerNew.currentMsgId && !AudioPlayerNew.currentMsgId.isNullOrEmpty()) {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 3"
                )
                AudioPlayerNew.stop()
                updateEarState()
                AudioPlayerNew.play(msgInfo.msgUid!!, path)
            } else if (AudioPlayerNew.playing.get() && !reStart) {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 1"
                )
                isPaused = false
                AudioPlayerNew.stop()
            } else {
                LogUtils.logd(
                    "AudioPlayer  msgUid=" + msgInfo.msgUid + " 2"
                )
                updateEarState()
                AudioPlayerNew.play(msgInfo.msgUid!!, path)
            }
        }
    }

    fun emptyClickListener(view: View?) {

    }


    /**
     * 语音或键盘的交换按钮被点击。
     */
    fun onToggleVoiceClicked(view: View?) {
        if (isMessageTypeSupported(chatType)) {
            setSelectMode(!toBooleanNonNull(binding?.p?.isSelected))
            if (binding?.p?.isSelected == true) {
                binding?.f?.clearFocus()
                hideKeyboard(binding?.f)
                hideFragments()
                binding?.g?.let { viewGone(it) }

            } else {
                focusEditText()
                showKeyboard(binding?.f)
            }
        }

    }

    private fun onTalkTouch(
        layout: Ref.ObjectRef<ConstraintLayout.LayoutParams>,
        view: View,
        event: MotionEvent
    ): Boolean {
        // Only MOVE and UP compute this; for DOWN it stays false and is logged that way.
        var isContain = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (hasAudioPermiss())
                    adjustTalkLayout(layout.element)
                else
                    handler.sendEmptyMessageDelayed(60, 200)
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored while handler message 200 is pending or while c is hidden.
                if (binding?.c?.isVisiable() == true && !handler.hasMessages(200)) {
                    isContain = KeyboardUtil.isContainsRawEve(binding?.h0, event)
                    if (isContain) {
                        if (binding?.b?.isSelected == true) {
                            binding?.b?.isSelected = false
                            switchVoiceMode(isContain, layout.element)
                        }
                        // The talk bar grows with listPosition, capped at 50 steps
                        if (listPosition < 50) {
                            // At listPosition 20 the width is 173dp + 36dp. At 50 or above it
                            // stays at 173dp + 90dp, which equals 1.8 × 50, so the width does not
                            // jump at the cap.
                            layout.element?.width = dip(this, 173) + dip(this, 1.8f * listPosition)
                        } else {
                            layout.element?.width = dip(this, 173) + dip(this, 90f)

                        }
                        binding?.b?.layoutParams = layout.element
                    } else {
                        if (binding?.b?.isSelected != true) {
                            binding?.b?.isSelected = true
                            switchVoiceMode(isContain, layout.element)
                            binding?.b?.layoutParams = layout.element
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                var audioRecorder = AudioRecorder
                if (audioRecorder.isRecording()) {
                    // The duration is read before stopRecording, in case stopping resets the
                    // count.
                    val duration = audioRecorder.recordedMillis()
                    audioRecorder.stopRecording()
                    isContain = KeyboardUtil.isContainsRawEve(binding?.h0, event)
                    // Releasing inside h0 sends the recording. Releasing outside it discards the
                    // recording, whatever its length.
                    if (isContain) {
                        if (duration >= 1000L) {
                            sendVoiceMessage()
                        } else showToast("说话时间太短")
                    } else {
                        audioRecorder.cancelRecording()
                    }
                }
            }
        }
        LogUtils.logd(
            "setOnTouchListener 3  mBinding?.tvChatTalk? action=" + event.action + "  isContain(mBinding?.vTalkBg)=" + isContain
        )
        // Every event is consumed so MOVE and UP keep arriving after DOWN.
        return true
    }


    private fun sendAgreementMsg(agree: AgreetBean?) {
        // A null status or "0" leaves msgContent as it came, but the agreement message is still
        // sent.
        when (agree?.status) {
            "0" -> {}
            "1" -> {
                if (isTalk() || isWZH())
                    agree?.msgContent = "我已签署《${agree?.name}》"
            }

            "2" -> {
                if (isTalk() || isWZH())
                    agree?.msgContent = "我已签署《${agree?.name}》"
                else
                    agree?.msgContent = "点击查看《${agree?.name}》"
            }
        }
        getPresenter().sendMessage(
            getString(StringRes.content_msg_default),
            getOrderInfo(),
            null,
            910,
            "9",
            agree
        )
    }
}
