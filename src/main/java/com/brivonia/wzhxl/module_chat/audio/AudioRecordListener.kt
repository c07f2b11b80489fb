package com.brivonia.wzhxl.module_chat.audio

import java.io.File

/** Callbacks of AudioRecorder, all on the main thread. */
interface AudioRecordListener {
    fun onStartRecord(output: File?)

    /** mills: time recorded so far; amp: the loudest sample since the last tick (0..32767). */
    fun onRecordProgress(mills: Long, amp: Int)

    fun onStopRecord(output: File?)

    fun onError(throwable: String?)
}
