/*
 * Singleton holding the state of one capture session. initRecorder stores the preview view and
 * callback. startRecording opens a MediaRecorder and starts progressTask on the main looper.
 * stopRecording, finishRecording or release end the session. Each entry point checks and sets the
 * recording flag atomically, so a second start or stop is ignored. Clips live in the cache "video"
 * folder; finish publishes the path through onFinish and resetRecording deletes it.
 */
package com.brivonia.wzhxl.module_chat.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback
import com.melrenia.des.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 拍摄小视频/照片（VideoRecordActivity）：plain recorder in place of the Aliyun short-video
 * recorder (whose native engine isn't available here). A clip is timed on the main looper and its
 * sound recorded with MediaRecorder into an .mp4 under the cache dir; reaching getMaxDuration()
 * reports onMaxDuration. takePicture() grabs the preview view's current frame.
 */
object ManageVideoRecord {

    private const val TAG = "ManageVideoRecord"
    /**
     * The 15 s cap is reached after about 150 progress ticks.
     */
    private const val MAX_DURATION = 15_000L
    /**
     * stopRecording drops clips shorter than this.
     */
    private const val MIN_DURATION = 1_000L
    private const val PROGRESS_INTERVAL = 100L

    private val recording = AtomicBoolean(false)
    /**
     * Set when progressTask reaches the cap, read through isOnMaxFinish, and cleared on start and
     * on reset.
     */
    private val onMaxFinish = AtomicBoolean(false)
    /**
     * Posting to the main looper makes onProgress and onMaxDuration run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var previewView: View? = null
    private var callback: OnRecordCallback? = null
    private var mediaRecorder: MediaRecorder? = null
    private var clipFile: File? = null
    private var videoPath: String? = null
    private var startTime = 0L
    private var useFrontCamera = false

    private val progressTask = object : Runnable {
        override fun run() {
            // The task stops rescheduling itself once the recording flag is cleared.
            if (!recording.get()) return
            // elapsedRealtime is monotonic, so changing the wall clock does not affect the
            // duration.
            val duration = SystemClock.elapsedRealtime() - startTime
            callback?.onProgress(duration)
            // At the cap the task reports and does not repost, but the recording flag stays true
            // until finishRecording is called. For example, a tick at 15020 ms fires onMaxDuration
            // and ends the ticking.
            if (duration >= MAX_DURATION) {
                onMaxFinish.set(true)
                callback?.onMaxDuration()
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL)
            }
        }
    }

    fun logTag() = TAG

    /**
     * Returns the AtomicBoolean itself; callers call get() to read the live value.
     */
    fun isRecording() = recording

    fun isOnMaxFinish() = onMaxFinish

    fun getMaxDuration() = MAX_DURATION

    fun getVideoPath() = videoPath

    /** App start: clears clips left by an earlier run. */
    fun initVideoRecord() {
        // Uses the context stored by initRecorder; when none is stored, nothing is deleted.
        context?.let { File(it.cacheDir, "video").listFiles()?.forEach { file -> file.delete() } }
    }

    fun initRecorder(surfaceView: SurfaceView, playerView: View, context: Context, callback: OnRecordCallback) {
        this.context = context
        this.previewView = surfaceView
        this.callback = callback
        // Clears the last path so a previous clip is not reported again.
        videoPath = null
        LogUtils.logd("$TAG initRecorder player=${playerView.javaClass.simpleName}")
        // Reports readiness synchronously, before this method returns.
        callback.onInitReady()
    }

    fun switchCamera() {
        useFrontCamera = !useFrontCamera
        LogUtils.logd("$TAG switchCamera front=$useFrontCamera")
    }

    fun startRecording() {
        // Without a context this is a no-op, and no callback is made.
        val ctx = context ?: return
        // getAndSet makes a repeated start a no-op while a clip is running.
        if (recording.getAndSet(true)) return
        onMaxFinish.set(false)
        val dir = File(ctx.cacheDir, "video").apply { mkdirs() }
        // The file name uses the millisecond timestamp.
        val file = File(dir, "video_${System.currentTimeMillis()}.mp4")
        clipFile = file
        // Any exception while setting up or starting the recorder yields null.
        mediaRecorder = try {
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG startRecording")
            null
        }
        // On failure the setup is undone: the file is deleted, the flag cleared and onFinish(null)
        // reported.
        if (mediaRecorder == null) {
            file.delete()
            clipFile = null
            recording.set(false)
            callback?.onFinish(null)
            return
        }
        // The start time is taken after the recorder has started, so setup time is not counted.
        startTime = SystemClock.elapsedRealtime()
        // The first tick runs straight away and reports roughly 0.
        handler.post(progressTask)
    }

    /** Ends the clip; a clip shorter than a second is dropped. */
    fun stopRecording() {
        // Only the first caller after a start gets past this line.
        if (!recording.getAndSet(false)) return
        handler.removeCallbacks(progressTask)
        // The duration is measured before stopping. A stop at 800 ms makes the clip invalid: the
        // file is deleted and onFinish(null) is called. A stop at 2300 ms keeps the clip.
        val duration = SystemClock.elapsedRealtime() - startTime
        stopMediaRecorder()
        val valid = duration >= MIN_DURATION
        // onClipComplete always comes before onFinish.
        callback?.onClipComplete(valid, duration)
        if (valid) finish() else {
            clipFile?.delete()
            clipFile = null
            callback?.onFinish(null)
        }
    }

    /** Ends a clip that reached the maximum duration: always kept. */
    fun finishRecording() {
        if (!recording.getAndSet(false)) return
        handler.removeCallbacks(progressTask)
        stopMediaRecorder()
        // Reports MAX_DURATION whatever the elapsed time actually was.
        callback?.onClipComplete(true, MAX_DURATION)
        finish()
    }

    private fun finish() {
        val file = clipFile ?: return
        // Creates an empty file if none exists, so the published path points to a file.
        if (!file.exists()) file.createNewFile()
        videoPath = file.absolutePath
        callback?.onFinish(videoPath)
    }

    private fun stopMediaRecorder() {
        mediaRecorder?.run {
            try {
                // MediaRecorder.stop throws when no valid data was recorded; catching it lets
                // release still run.
                stop()
            } catch (e: Exception) {
                LogUtils.loge(e, "$TAG stop")
            }
            release()
        }
        mediaRecorder = null
    }

    /** Back from the preview: the clip is thrown away and a new one can be taken. */
    fun resetRecording() {
        // Deletes the published file; clipFile is only cleared.
        videoPath?.let { File(it).delete() }
        videoPath = null
        clipFile = null
        onMaxFinish.set(false)
    }

    fun takePicture(onPicture: (Bitmap?, ByteArray?) -> Unit) {
        val view = previewView
        // A view that is missing or not yet laid out gives null for both the bitmap and the bytes.
        if (view == null || view.width <= 0 || view.height <= 0) {
            onPicture(null, null)
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Draws the view into a bitmap of its own size, then encodes it as JPEG at quality 90;
        // both are passed to onPicture on the caller's thread.
        view.draw(Canvas(bitmap))
        val bytes = ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            it.toByteArray()
        }
        onPicture(bitmap, bytes)
    }

    fun release() {
        // Ends a running clip without calling onClipComplete or onFinish, and leaves its file on
        // disk.
        if (recording.getAndSet(false)) {
            handler.removeCallbacks(progressTask)
            stopMediaRecorder()
        }
        // From here on, progress and finish callbacks go nowhere until initRecorder is called
        // again.
        callback = null
        previewView = null
    }
}
