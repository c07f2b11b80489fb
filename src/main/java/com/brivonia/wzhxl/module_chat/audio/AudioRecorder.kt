/*
 * The recorder's state is one shared object: a non-null mediaRecorder means a recording is
 * running. recordedFile, startTime and the main-thread handler follow that state. start() first
 * discards any recording still running and then begins a new one. stop() and releaseRecord() both
 * go through stopRecorder(), which stops the ticks and clears the recorder before finishing it. A
 * listener set before start() receives every callback.
 */
package com.brivonia.wzhxl.module_chat.audio

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.LogUtils
import java.io.File

/**
 * 语音消息录音（按住说话）：一个 MediaRecorder 录 AAC 到缓存目录，
 * 录音中每 100ms 回调一次时长与音量；stop() 保留录音，releaseRecord() 丢弃。
 */
class AudioRecorder private constructor() {

    private val TAG = "AudioRecorder"
    private var mediaRecorder: MediaRecorder? = null
    private var listener: AudioRecordListener? = null
    /**
     * Bound to the main looper, so progress ticks reach the listener on the main thread whichever
     * thread started recording.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Measured with elapsedRealtime, so changes to the wall clock do not skew durations.
     */
    private var startTime = 0L

    /** 录音中的文件；stop() 之后是刚录完的文件 */
    var recordedFile: File? = null
        private set

    val isRecording: Boolean
        get() = mediaRecorder != null

    private val progressTask = object : Runnable {
        override fun run() {
            // Once stopRecorder has cleared the recorder, this returns without reposting, which
            // ends the tick chain.
            val recorder = mediaRecorder ?: return
            // If maxAmplitude throws, that tick reports 0 instead of aborting the chain.
            val amp = try {
                recorder.maxAmplitude
            } catch (e: Exception) {
                0
            }
            // For example, with startTime 5000 and a tick at elapsedRealtime 5300, the listener
            // gets mills 300.
            listener?.onRecordProgress(SystemClock.elapsedRealtime() - startTime, amp)
            handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    fun setRecordListener(listener: AudioRecordListener?) {
        this.listener = listener
    }

    fun start() {
        // The running recording is discarded: its file is deleted and onStopRecord(null) is sent
        // before the new one begins.
        if (isRecording) releaseRecord()
        val dir = File(BaseApplication.getInstance().cacheDir, "voice").apply { mkdirs() }
        val output = File(dir, "voice_${System.currentTimeMillis()}.m4a")
        try {
            mediaRecorder = MediaRecorder()
            mediaRecorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // Sampled at 16 kHz and encoded at 32 kbps.
                setAudioSamplingRate(16000)
                setAudioEncodingBitRate(32000)
                setOutputFile(output.absolutePath)
                // prepare() must come after every setter and before start(), as MediaRecorder
                // requires.
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtils.loge(e, "$TAG start")
            // The half-built recorder is released and its file deleted. recordedFile and startTime
            // keep their earlier values.
            mediaRecorder?.release()
            mediaRecorder = null
            output.delete()
            listener?.onError("录音失败，请检查麦克风权限")
            return
        }
        // Set only after start succeeded, so a failed start leaves no file behind.
        recordedFile = output
        startTime = SystemClock.elapsedRealtime()
        listener?.onStartRecord(output)
        // post rather than postDelayed, so the first progress callback arrives at about 0 ms.
        handler.post(progressTask)
    }

    /** 结束录音并保留文件，currentRecord 指向它 */
    fun stop() {
        // A null here means either nothing was recording or stop failed, in which case
        // stopRecorder already sent onStopRecord(null).
        val file = stopRecorder() ?: return
        // Companion state, so the file stays reachable after later recordings change recordedFile.
        currentRecord = file
        listener?.onStopRecord(file)
    }

    /** 取消录音：停止并删除文件 */
    fun releaseRecord() {
        val file = stopRecorder() ?: return
        file.delete()
        recordedFile = null
        listener?.onStopRecord(null)
    }

    /** 录音时长（毫秒），未在录音时为 0 */
    fun getDuration(): Long = if (isRecording) SystemClock.elapsedRealtime() - startTime else 0L

    private fun stopRecorder(): File? {
        val recorder = mediaRecorder ?: return null
        // Ticks are removed before the recorder is finished, so no progress arrives after a stop.
        handler.removeCallbacks(progressTask)
        // Cleared before stop(), so isRecording and getDuration already read as not recording even
        // if stop() throws.
        mediaRecorder = null
        try {
            recorder.stop()
        } catch (e: Exception) {
            // 录音太短时 stop() 会抛出异常，文件不可用
            LogUtils.loge(e, "$TAG stop")
            recorder.release()
            recordedFile?.delete()
            recordedFile = null
            listener?.onStopRecord(null)
            return null
        }
        // Released only after a successful stop, so the file is complete when returned.
        recorder.release()
        return recordedFile
    }

    companion object {
        private const val PROGRESS_INTERVAL = 100L

        /**
         * Built lazily on first access through the private constructor, so every caller shares one
         * recorder and its state.
         */
        val instance: AudioRecorder by lazy { AudioRecorder() }

        /** 最近一次录完的语音文件（重发语音时使用） */
        var currentRecord: File? = null
    }
}
