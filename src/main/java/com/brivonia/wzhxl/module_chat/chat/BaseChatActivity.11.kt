package com.brivonia.wzhxl.module_chat.chat

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import com.brivonia.wzhxl.module_chat.audio.AudioPlayerNew
import com.brivonia.wzhxl.module_chat.audio.AudioRecordListener
import com.brivonia.wzhxl.module_chat.audio.AudioRecorder
import com.brivonia.wzhxl.module_chat.databinding.ActivityChatTalkBinding
import com.melrenia.des.base.BaseResult
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.KeyBoardListener
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.cornerColor
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.gradientRound
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.solidColor
import com.melrenia.des.utils.spotViewBitmap
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.ToastDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import res.ResColor
import java.io.File
import java.util.Observable
import java.util.Observer

/**
 * 聊天页面
 */
abstract class BaseChatActivity : TitleActivity<PresenterChat>(), ChatContract, Observer {

    var binding: ActivityChatTalkBinding? = null

    private var currentMsg: MsgInfoBean? = null
    override fun onSendResult(model: MsgInfoBean?, baseResult: BaseResult<String>) {
    }

    private var unreadCount = 0

    private var pendingText: String? = null

    private var unreadCount2 = 0

    private var isFlagS = false

    private var isFirstLoad = true

    protected val backEnabled = true

    private var isLoading = false

    private var unreadCount3 = 0

    private var isAutoScroll = false

    private val typeText = 0

    private val pageSize = 0

    private val requestY = 0

    private val loadSize = 0

    private var logTag: String? = null

    private val defaultHeight = 0

    private var isDisabled = false

    private val orderStateTwo = 2

    private val orderStateThree = 3

    private lateinit var presenterLazy: Lazy<PresenterChat>

    private var photoBrowserBean: JsCallPhotoBrowserBean? = null

    private var inChatMode = false

    private var isStartTimer = false

    /**
     * 按住录音时切换提示的显示状态
     * @param isContain Boolean
     * @param layout ConstraintLayout.LayoutParams
     */
    fun switchVoiceMode(isContain: Boolean, layout: ConstraintLayout.LayoutParams?) {
        binding?.tvContainHint?.viewShow(isContain)
        binding?.tvOutsideHint?.viewShow(!isContain)
        binding?.cancelView?.isPressed = !isContain
        binding?.cancelIcon?.isPressed = !isContain
        if (isContain) {
            //语音层颜色改变
            binding?.voicePanelBg?.setBackgroundColor(Color.parseColor("#7591FF"))
            binding?.recordButton?.setBackgroundColor(Color.WHITE)

            binding?.visualizer?.setAllVisiable()
        } else {
            binding?.voicePanelBg?.setBackgroundColor(colorRes(ResColor.red_ff5d7d))
            binding?.visualizer?.setLineVisiable(View.GONE)
            binding?.recordButton?.setBackgroundColor(Color.parseColor("#3E4043"))
            // Only this branch changes the width; the in-bounds branch leaves whatever width is
            // already set. A null layout skips it.
            layout?.width = dip(73)
        }
    }

    override fun update(observable: Observable?, o: Any?) {
        when (o) {
            is VoiceStateBean -> {
                // Only status 8 is acted on; every other status is ignored.
                when (o.downStatus) {
                    8 -> {
                        // The latest message with a matching downloadId is used; if none matches,
                        // nothing happens.
                        val msg = adapter.data.findLast {
                            it is MsgInfoBean && o.downloadId == it.downloadId
                        }
                        if (msg is MsgInfoBean) {
                            when (msg.msgType) {
                                "3" -> {
                                    try {
                                        // decodeFile returns null for a missing or undecodable
                                        // file; the !! then throws, and the catch shows the error
                                        // toast.
                                        val bitmap = BitmapFactory.decodeFile(o.filePath)
                                        bitmap!!.spotViewBitmap(this) { }
                                    } catch (e: Exception) {
                                        e.toastException("图片出错")
                                    }
                                }

                                "2" -> {
                                    // The presenter updates the message before the list item is
                                    // refreshed from it.
                                    presenter.updateDownloadedMsg(msg)
                                    onMessageUpdated(msg)
                                }

                                "5" -> {
                                    // The toast appears before the save is attempted, whatever its
                                    // result.
                                    ToastDialog.show("已保存", true)
                                    saveVoiceToAlbum(o)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initViewAndData() {
        matisseLauncher
        DownHelper.instance.register(this)
        handleOrderInfo(intent?.getStringExtra("orderInfoBean"))

        resetInputState()

        binding?.etInput?.typeface = Typeface.DEFAULT

        binding?.tvNotice?.cornerColor(Color.WHITE, dip(20), 0, 0, dip(20))
        binding?.recyclerView?.layoutManager = layoutManager
        layoutManager.reverseLayout = false
        // With stackFromEnd and normal order, the list fills from the bottom, so the newest items
        // show first.
        layoutManager.stackFromEnd = true
        binding?.recyclerView?.adapter = adapter
        binding?.ivIndicator?.viewVisible()
        binding?.tvTag?.solidColor(colorRes(ResColor.chat_color), dp = dip(3))
        binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)

        binding?.etInput?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(t: String?) {
                // lineCount is 0 when binding is null, so the box keeps the round shape; past two
                // lines it switches to a 10dp corner.
                if (binding?.etInput?.lineCount.toIntOrZero() > 2) {
                    binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), dp = dip(10))
                } else {
                    binding?.etInput?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)
                }
            }
        })

        KeyboardUtil.setOnKeyBoardListener(binding?.rootContent, binding?.flPanel,
            object : KeyBoardListener {
                override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                    LogUtils.logd("onKeyboardChange isShow=$isShow  keyboardHeight=$keyboardHeight")
                    // Panel visibility follows the keyboard; the fragments are hidden while it is
                    // up.
                    if (isShow) {
                        binding?.flPanel?.viewVisible()
                        hideFragments()
                    } else if (isInputAreaTouched()) {
                        setInputAreaTouched(false)
                        if (emojiFragment.isAdded && !emojiFragment.isHidden) {
                            binding?.flPanel?.layoutParams?.height = dip(240)
                        } else if (chatFunFragment.isAdded && !chatFunFragment.isHidden) {
                            // Height grows with the fragment's span count, e.g. 2 spans give
                            // dip(270).
                            binding?.flPanel?.layoutParams?.height =
                                dip(135) * chatFunFragment.spanCount
                        } else if (wordFragment.isAdded && !wordFragment.isHidden) {
                            binding?.flPanel?.layoutParams?.height = dip(300)
                        } else {
                            binding?.flPanel?.viewGone()
                        }
                    } else {
                        binding?.flPanel?.viewGone()
                    }
                }
            }
        )

        if (isProfessWzhTalk()) {
            binding?.ivProfessTag?.viewVisible()
        } else {
            binding?.ivProfessTag?.viewGone()
        }

        // The empty listener makes the mask consume clicks so they don't reach the views beneath
        // it.
        binding?.maskView?.setOnClickListener { }

        binding?.llInputBox?.toSolidColor(Color.parseColor("#EAECF1"), dp = dip(8))
        binding?.tvAction?.gradientRound(
            Color.parseColor("#FF53FA"),
            colorRes(ResColor.default_red)
        )
        binding?.tvRedHint?.cornerColor(
            colorRes(ResColor.red_ff5d7d_15),
            dip(20),
            dip(20),
            0,
            dip(20)
        )
        // The earpiece icon shows only when the speakerphone is off.
        AudioPlayerNew.instance.registerBlueObserver()

        if (isProfessTalk()) binding?.contentLayout?.setPadding(0, dip(16), 0, 0) else binding?.contentLayout?.setPadding(0, dip(8), 0, 0)

        binding?.ivEarpiece?.viewShow(!SystemUtil.isSpeakerphoneOn())

        binding?.ivBack?.setOnClickListener {
            KeyboardUtil.closeKeyboard(this)
            finish()
        }

        // The spacer is sized to the system status bar height.
        binding?.statusBar?.layoutParams?.height = getStatusBarHeight()

        binding?.tvHoldToTalk?.toSolidColor(colorRes(ResColor.bg_main), isRound = true)
        binding?.ivVoiceSwitch?.setOnClickListener {
            //切换语音模式时，隐藏软键盘
            KeyboardUtil.closeKeyboard(this)
            val voiceMode = !it.isSelected
            it.isSelected = voiceMode
            binding?.tvHoldToTalk?.isVisible = voiceMode
            binding?.etInput?.isVisible = !voiceMode
            // In voice mode the text field is hidden, so the input panel is closed as well.
            if (voiceMode) {
                binding?.flPanel?.viewGone()
            }
        }
        // Stays null if binding is null; switchVoiceMode then skips the width change.
        var layout = binding?.voiceLayout?.layoutParams as ConstraintLayout.LayoutParams?
        binding?.tvHoldToTalk?.setOnTouchListener { v, event ->
            // 手指是否仍在按钮范围内
            val isContain = event.x >= 0 && event.x <= v.width && event.y >= 0 && event.y <= v.height
            // Event coordinates are relative to the button, so isContain is true only while the
            // finger stays within its 0..width and 0..height.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtils.logd("AudioRecord3Help onTouch ACTION_DOWN ")
                    // 中断正在播放语音
                    AudioPlayerNew.instance.stopPlayer()
                    AudioRecorder.instance.start()
                    switchVoiceMode(true, layout)
                }

                MotionEvent.ACTION_MOVE -> {
                    switchVoiceMode(isContain, layout)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    LogUtils.logd("AudioRecord3Help onTouch ACTION_UP ")
                    // Only a finger lifted inside the button keeps the clip through stop(); a
                    // cancel, or lifting outside the bounds, discards it through releaseRecord().
                    if (isContain && event.action == MotionEvent.ACTION_UP) {
                        AudioRecorder.instance.stop()
                    } else {
                        AudioRecorder.instance.releaseRecord()
                    }
                    // Resets the panel to its in-bounds look, so the next press never starts in
                    // the red cancel state.
                    switchVoiceMode(true, layout)
                }
            }
            // Returning true consumes the gesture from ACTION_DOWN, so the MOVE, UP and CANCEL
            // events keep coming to this listener.
            return@setOnTouchListener true
        }

        AudioRecorder.instance.setRecordListener(object : AudioRecordListener {
            override fun onStartRecord(output: File?) {
                LogUtils.logd("AudioRecorder onStartRecord absolutePath=${output?.absolutePath}  ")
            }

            override fun onRecordProgress(mills: Long, amp: Int) {
                LogUtils.logd("AudioRecorder onRecordProgress amp=$amp   $mills")
                binding?.visualizer?.setAmplitude(amp)
            }

            override fun onStopRecord(output: File?) {
                LogUtils.logd("AudioRecorder onStopRecord absolutePath=${output?.absolutePath}  ")
                resetVoiceView()
            }

            override fun onError(throwable: String?) {
                showToast(throwable.getEmpty())
                LogUtils.logd("AudioRecorder onError throwable=$throwable  ")
                resetVoiceView()
            }
        })
        AudioPlayerNew.instance.setStateListener {
            // Every state change drops any pending message 400; only state 3 counts as playing.
            handler.removeMessages(400)
            val isPlaying = it == 3
            updateCurrentItem(isPlaying)
            // State 5 schedules message 300 after 300 ms.
            if (it == 5) {
                handler.sendEmptyMessageDelayed(300, 300)
            }
        }
        binding?.tvChatTag?.toSolidColor(colorRes(ResColor.chat_color), isRound = true)
        binding?.ivCommonWords?.setOnClickListener {
            KeyboardUtil.closeKeyboard(this)
            // The fragment is added at most once, tagged with its class name; later clicks reuse
            // the same instance.
            if (!wordFragment.isAdded) {
                binding?.flPanel?.let { panel ->
                    supportFragmentManager.commit {
                        add(
                            panel.id,
                            wordFragment,
                            (FragmentChatWord::class.java.name)
                        )
                    }
                }
            }
            hideFragments(FragmentChatWord::class.java.name)
        }
    }
}
