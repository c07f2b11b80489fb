/*
 * Records a short video while the round button is held, or takes a picture on a quick tap, then
 * previews the result and hands file paths back to the caller as the activity result. A touch down
 * posts a delayed main-thread message. Letting go while it is still pending counts as a tap and
 * takes a picture. Otherwise the message starts recording and the progress animation, and letting
 * go or reaching the maximum duration stops them. Recording state (isRecording, isOnMaxFinish, the
 * video path) lives in ManageVideoRecord, and its onFinish callback decides between the video
 * preview and resetting the button. onDestroy clears pending messages and the animator before
 * releasing the recorder.
 */
package com.brivonia.wzhxl.module_chat.video

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback
import com.brivonia.wzhxl.module_chat.databinding.ActivityVideoRecordBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.SampleActivity
import com.melrenia.des.utils.CompressImageUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.TransitionUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.getAudioPermission
import com.melrenia.des.utils.getCarmePermission
import com.melrenia.des.utils.hasAudioPermiss
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.isVisiable
import io.reactivex.Observable as g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.brivonia.wzhxl.module_chat.R.color as Colors
import com.brivonia.wzhxl.module_chat.R.layout as Layouts
import java.io.File

class VideoRecordActivity : SampleActivity() {
    private val layoutId = Layouts.activity_video_record
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Null until bindView runs, so every view access goes through safe calls.
     */
    private var binding: ActivityVideoRecordBinding? = null

    /**
     * A new animator is made each time recording starts; it is cancelled on stop, on a finish
     * without a clip, and in onDestroy.
     */
    var progressAnimator: ValueAnimator? = null
    /**
     * Holds the latest tapped picture. It is set from the takePicture callback, read on an io
     * thread when confirming, and cleared when a video finishes or back discards the preview.
     */
    private var capturedBitmap: Bitmap? = null
    private val backgroundColorRes = Colors.transparent
    override fun getBgColor(): Int {
        return backgroundColorRes
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityVideoRecordBinding.bind(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing messages first means a pending start-recording message cannot fire after the
        // recorder is released.
        handler.removeCallbacksAndMessages(null)
        progressAnimator?.cancel()
        ManageVideoRecord.release()
    }

    override fun shouldWrapWithTitleBar(): Boolean {
        return false
    }

    private val statusBarColor = backgroundColorRes
    override fun getTitleBarColor(): Int {
        return statusBarColor
    }

    override fun initView() {
        binding?.tvConfirm?.toSolidColor(colorRes(this, Colors.chat_color), isCircle = true)
        binding?.viewRecordOuter?.toSolidColor(
            colorRes(this, Colors.alpha_80_white),
            isCircle = true
        )
        binding?.viewRecordInner?.toSolidColor(colorRes(this, Colors.white), isCircle = true)
        binding?.ivClose?.setOnClickListener {
            finish()
        }
        binding?.ivRetake?.setOnClickListener {
            exitIfUnhandled()
        }

        // The video path extra is added only when the path is non-empty. A picture path is added
        // only when a bitmap exists, so the caller may get one, both or neither.
        binding?.tvConfirm?.setOnClickListener {
            val intent = Intent()
            if (!ManageVideoRecord.getVideoPath().isNullOrEmpty()) {
                intent.putExtra(
                    "key_video_path",
                    ManageVideoRecord.getVideoPath()
                )
            }

            if (capturedBitmap != null) {
                showLoading("")
                // Save the captured picture off the main thread, then return the result
                g_2.just(intent).subscribeOn(Schedulers.io()).doOnNext {
                    val bitmap = capturedBitmap
                    if (bitmap != null) {
                        // Files go under filesDir/Download/chat_video_img, named by the current
                        // time in milliseconds.
                        val pathPre =
                            BaseApplication.getInstance().filesDir.absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "chat_video_img"
                        val coverPath = CompressImageUtil.bitmap2File(
                            bitmap,
                            pathPre,
                            "${System.currentTimeMillis()}"
                        )
                        intent.putExtra(
                            "key_video_img",
                            coverPath
                        )
                    }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                    hideLoading()
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }, {
                    hideLoading()
                    toastException(it)
                })
            } else {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Returning true for every event keeps this view receiving the UP/CANCEL that follows a
        // DOWN.
        binding?.viewRecordOuter?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtils.logd("ManageVideoRecord  setOnTouchListener action=${event.action}")
                    // Both audio and camera permission are needed to arm recording; otherwise
                    // message 60 asks for them after 200 ms.
                    if (hasAudioPermiss() && hasPermission(Manifest.permission.CAMERA)) {
                        // Does not queue a second start while one is pending or a recording is
                        // running.
                        if (!handler.hasMessages(5) && ManageVideoRecord.isRecording().get().not()) {
                            handler.sendEmptyMessageDelayed(5, 500)
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(60, 200)

                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    LogUtils.logd("ManageVideoRecord  setOnTouchListener action=${event.action}")
                    // Released before recording started: treat as a single tap and take a picture
                    if (handler.hasMessages(5)) {
                        handler.removeMessages(5)
                        ManageVideoRecord.takePicture { bitmap, bytes ->
                            if (bitmap != null) {
                                // Only the latest picture is returned, so the previous bitmap is
                                // freed once the new one is shown.
                                val previous = capturedBitmap
                                capturedBitmap = bitmap
                                runOnUiThread {
                                    setPreviewVisible(true, false)
                                    binding?.ivPicture?.setImageBitmap(bitmap)
                                    previous?.recycle()
                                }
                            }
                        }
                        LogUtils.logd("ManageVideoRecord  响应 单击  ")
                    } else {
                        // Also reached when permission was missing; stopRecordingAsync then only
                        // cancels the animator because nothing is recording.
                        stopRecordingAsync()
                    }
                }
            }
            true
        }

        binding?.ivSwitchCamera?.setOnClickListener {
            ManageVideoRecord.switchCamera()
        }
        // The recorder is set up only when both the camera surface and the player view exist.
        if (binding?.surfaceView != null && binding?.playerView != null) {
            ManageVideoRecord.initRecorder(
                binding?.surfaceView!!,
                binding?.playerView!!,
                BaseApplication.getInstance(),
                object : OnRecordCallback {
                    // The loading view shown here is hidden again in onFinish.
                    override fun onClipComplete(p0: Boolean, p1: Long) {
                        runOnUiThread {
                            showLoading("")
                        }
                    }

                    override fun onInitReady() {
                    }

                    override fun onProgress(p0: Long) {

                    }

                    override fun onError(p0: Int) {
                    }

                    // The stored picture is dropped so a finished video is returned without a
                    // stale image; the UI work is posted to the main thread.
                    override fun onFinish(outPath: String?) {
                        val previous = capturedBitmap
                        capturedBitmap = null
                        runOnUiThread {
                            if (previous != null) {
                                binding?.ivPicture?.setImageBitmap(null)
                                previous.recycle()
                            }
                            hideLoading()
                            // A non-empty output path switches to the video preview with confirm
                            // and retake buttons.
                            if (!outPath.isNullOrEmpty()) {
                                setPreviewVisible(true, true)
                            } else {
                                // No clip, also when the recorder failed to start: the button is let go.
                                progressAnimator?.cancel()
                                binding?.progressRecord?.setPercent(0f)
                                setButtonPressed(false)
                            }
                        }
                    }

                    override fun onMaxDuration() {
                        // Goes through the same stop path as letting go, where isOnMaxFinish picks
                        // finishRecording over stopRecording.
                        stopRecordingAsync()
                    }
                })
        }
    }

    /**
     * Runs on the main looper, so its view changes are safe from the touch delays above. Message 5
     * starts recording and message 60 asks for permissions.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                5 -> {
                    LogUtils.logd("ManageVideoRecord 响应  录制 startRecording")
                    // The button is enlarged and the progress animation started before the
                    // recorder begins.
                    setButtonPressed(true)
                    progressAnimator = createRecordingAnimator()
                    ManageVideoRecord.startRecording()
                }

                60 -> {
                    // Audio is requested first. Camera is requested only if audio was granted,
                    // reusing the same window.
                    getAudioPermission(
                        this@VideoRecordActivity,
                        true,
                        "为确保画声音正常获取，建议您同意并开启",
                        null,
                        true
                    ) { granted, window ->
                        if (granted) {
                            getCarmePermission(
                                this@VideoRecordActivity,
                                true,
                                "为确保画面正常获取，建议您同意并开启",
                                window,
                                true
                            ) { cameraGranted, _ ->
                                if (cameraGranted) {
                                    removeMessages(500)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after bindView, since the layout params are cast without a null check.
     * TransitionUtil is called before the size changes so they animate together.
     */
    private fun setButtonPressed(pressed: Boolean) {
        TransitionUtil.AutoTransition(binding?.layoutControls)
        val layoutParams = binding?.viewRecordOuter?.layoutParams as ConstraintLayout.LayoutParams
        val layoutParams2 = binding?.viewRecordInner?.layoutParams as ConstraintLayout.LayoutParams
        if (pressed) {
            // Pressed: outer ring 90dp with a 30dp inner dot. Released: 84dp ring with a 62dp dot.
            // The close button and tip are hidden while pressed.
            layoutParams.width = dip(this, 90)
            layoutParams.height = dip(this, 90)
            layoutParams2.width = dip(this, 30)
            layoutParams2.height = dip(this, 30)
        } else {
            layoutParams.width = dip(this, 84)
            layoutParams.height = dip(this, 84)
            layoutParams2.width = dip(this, 62)
            layoutParams2.height = dip(this, 62)
        }
        binding?.ivClose?.viewShow(!pressed)
        binding?.tvTip?.viewShow(!pressed)
        binding?.viewRecordOuter?.setLayoutParams(layoutParams)
        binding?.viewRecordInner?.setLayoutParams(layoutParams2)
    }

    /**
     * Fills the progress bar from 0 to 1 over getMaxDuration milliseconds; for a 15000 ms maximum,
     * the bar reads 0.5 at 7500 ms.
     */
    fun createRecordingAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ManageVideoRecord.getMaxDuration()
            addUpdateListener {
                val progress = it.animatedValue as Float
                binding?.progressRecord?.setPercent(progress)
            }
            start()
        }
    }

    /**
     * Posted to the UI thread because it is also called from the recorder's onMaxDuration
     * callback. The animator is always cancelled, but the button and recorder are touched only
     * while recording.
     */
    private fun stopRecordingAsync() {
        runOnUiThread {
            progressAnimator?.cancel()
            if (ManageVideoRecord.isRecording().get()) {
                setButtonPressed(false)
                binding?.progressRecord?.setPercent(0f)
                if (ManageVideoRecord.isOnMaxFinish().get()) {
                    LogUtils.logd("${ManageVideoRecord.logTag()}  isOnMaxFinish=true")
                    ManageVideoRecord.finishRecording()
                } else {
                    LogUtils.logd("${ManageVideoRecord.logTag()}  isOnMaxFinish=false")
                    ManageVideoRecord.stopRecording()
                }
            }
        }
    }

    /**
     * Shows or hides the video player or the picture view together with confirm and retake. Hiding
     * always hides the player as well, whatever isVideo is.
     */
    fun setPreviewVisible(visibility: Boolean, isVideo: Boolean) {
        if (isVideo) {
            binding?.playerView?.viewShow(visibility)
        } else {
            binding?.ivPicture?.viewShow(visibility)
        }
        if (!visibility) {
            binding?.playerView?.viewShow(false)
        }
        binding?.tvConfirm?.viewShow(visibility)
        binding?.ivRetake?.viewShow(visibility)
    }

    override fun isFitsSystemWindow(): Boolean {
        return false

    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * A visible confirm button marks a preview on screen; back then discards that preview instead
     * of closing the activity.
     */
    override fun isBackIntercepted(): Boolean {
        val b = binding?.let {
            it.tvConfirm.isVisiable()
        }
        // While a result is being previewed, back discards it instead of leaving
        if (b.toBooleanNonNull()) {
            // Drops the picture, hides the preview and resets the recorder; returning true
            // consumes the back press.
            capturedBitmap = null
            setPreviewVisible(false, false)
            ManageVideoRecord.resetRecording()
            return true
        }
        return super.isBackIntercepted()
    }
}
