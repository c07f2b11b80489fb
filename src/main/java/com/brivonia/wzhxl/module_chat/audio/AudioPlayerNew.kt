/*
 * Plays voice-message audio through one lazily created MediaPlayer, and keeps a per-message URL
 * cache so a message can be replayed by id alone. play resets the player, sets the source and
 * calls prepareAsync. The prepared listener then starts playback only while playing is still true,
 * so a stop() before preparation ends keeps the audio silent. Progress is sent through
 * stateListener as integer codes: 3 after preparation is requested, 10 when prepared, 4 on stop
 * and 5 on natural completion. The proximity sensor listener is registered for each play and
 * removed on stop or completion, and routeAudioOutput picks earpiece, speaker or in-call routing.
 */
package com.brivonia.wzhxl.module_chat.audio

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.PowerManager
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.BlueHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.spf
import java.util.concurrent.atomic.AtomicBoolean

object AudioPlayerNew {

    private val TAG = "AudioPlayer"
    /**
     * Set true by play and false by stop and on completion; the prepared listener reads it to
     * decide whether to start.
     */
    val playing = AtomicBoolean()//正在播放
    /**
     * Holds the last isHead value passed to routeAudioOutput.
     */
    val earMode = AtomicBoolean(false)
    /**
     * Maps a message id to one URL; addPlayUrl replaces the entry when a different URL arrives for
     * the same id.
     */
    private val urlMap = mutableMapOf<String, String>()//语音消息播放地址缓存
    val audioManager by lazy {
        (BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    }
    val sensorManager by lazy {
        (BaseApplication.getInstance().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    }
    /**
     * getDefaultSensor returns null on devices without a proximity sensor.
     */
    val proximitySensor by lazy { sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) }
    /**
     * A single player shared by every play call, which reuses it through reset rather than
     * creating a new one.
     */
    private val mediaPlayer by lazy {
        MediaPlayer().apply {
            setOnErrorListener { mp, what, extra ->
                LogUtils.logd("$TAG setOnErrorListener mp=${mp}  what=${what}  extra=${extra}")
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener after an error.
                true
            }
            setOnInfoListener { mp, what, extra ->
                LogUtils.logd("$TAG setOnInfoListener  mp=${mp}  what=${what}  extra=${extra}")
                true
            }
            setOnPreparedListener {
                LogUtils.logd("$TAG setOnPreparedListener ")
                // Because preparation is asynchronous, a stop() in between leaves playing false
                // and the player unstarted, but code 10 is still reported.
                if (playing.get()) start()
                stateListener?.invoke(10)
            }
            setOnCompletionListener {
                LogUtils.logd("$TAG setOnCompletionListener")
                playing.set(false)
                unregisterSensor()
                stateListener?.invoke(5)
            }
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )


        }
    }
    /**
     * The same listener object is used to register and to unregister, so unregisterSensor removes
     * exactly the one play registered.
     */
    val sensorEventListener: SensorEventListener by lazy {
        ProximityListener()
    }
    var currentMsgId: String? = null
        get() = try {
            field
        } catch (e: Exception) {
            null
        }
        private set

    var stateListener: ((state: Int) -> Unit)? = null//音频播放状态回调
    var playbackSpeed: Float? = null
    private var wakeLock: PowerManager.WakeLock? = null

    fun acquireWakeLock() {
        val pm = BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        // At most one lock is held; calling again while wakeLock is set does nothing, and an
        // exception from creating or acquiring it leaves wakeLock null.
        if (wakeLock == null) {
            try {
                wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG).apply { acquire() }
            } catch (ignored: Exception) {
            }
        }
    }

    fun releaseWakeLock() {
        wakeLock?.apply {
            // With reference counting turned off, this single release frees the lock however many
            // times it was acquired.
            setReferenceCounted(false)
            release()
            wakeLock = null
        }
    }

    fun play(msgId: String, url: String?) {
        // A non-empty URL is cached before playback so that a later play(msgId, null) can find it
        // in urlMap.
        url?.run {
            if (isEmpty().not()) {
                addPlayUrl(msgId, this)
            }
        }
        BlueHelper.requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        currentMsgId = msgId
        LogUtils.logd("$TAG play msgId=${msgId}  url=${url} ")
        playing.set(true)
        mediaPlayer.apply {
            // reset returns the player to the idle state, which is what setDataSource needs even
            // when an earlier message is still playing or prepared.
            reset()
            // Without a url here, the one cached for the message is played.
            setDataSource(if (url.isNullOrEmpty()) urlMap[msgId] else url)
            prepareAsync()
            // Sent as soon as preparation is requested; code 10 follows from the prepared
            // listener.
            stateListener?.invoke(3)
        }
        registerProximityListener()
    }

    fun stop() {
        playing.set(false)
        stateListener?.invoke(4)
        // pause keeps the player's current state, and the next play resets it anyway before
        // setting a new source.
        mediaPlayer.pause()
        unregisterSensor()
    }

    //注册蓝牙切换回调
    fun registerBlueObserver() {
        BlueHelper.addObserver(BlueStateObserver())
    }

    /**
     * 切换耳机模式或扬声器模式
     *  isHead 为true 时关闭扬声器
     *  isHead 为false 时按设置切换为免提模式或通话模式
     */
    internal fun routeAudioOutput(isHead: Boolean) {
        earMode.set(isHead)
        if (isHead) setEarpiece()
        else {
            // The preference defaults to true, so speaker mode is used when the key has never been
            // written.
            if (spf.getBoolean("spf_msg_ear", true)) setSpeakerMode()//  切换为免提模式
            else setInCallMode()//切换为通话模式
        }
    }


    fun unregisterSensor() {
        sensorManager?.run {
            sensorEventListener.run {
                unregisterListener(this)
            }
        }
    }

    fun registerProximityListener() {
        sensorManager?.run {
            sensorEventListener.run {
                registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }


    // 缓存播放地址
    fun addPlayUrl(msgId: String, url: String) {
        // Example: with "a" cached for id 1, adding "b" removes "a" and stores "b", while adding
        // "a" again when "a" is already cached changes nothing.
        if (urlMap[msgId] != null) {
            if (urlMap[msgId] != url) {
                removeUrl(msgId)
            }
        }
        if (urlMap.containsKey(msgId).not()) {
            urlMap[msgId] = url
            LogUtils.logd("$TAG addPlayUrl msgId=${msgId}  url=${url} ")
        }
    }

    fun removeUrl(msgId: String?) {
        // Removing an id that is not cached does nothing.
        if (urlMap.containsKey(msgId)) {
            LogUtils.logd("$TAG removeUrl msgId=${msgId} ")
            urlMap.remove(msgId)
        }
    }


    fun setEarpiece() {
        audioManager.isSpeakerphoneOn = false
    }


    fun setInCallMode() {
        audioManager.isSpeakerphoneOn = false
        // The speaker is switched off before the mode changes to in-call, while setSpeakerMode
        // does the reverse order.
        audioManager.mode = AudioManager.MODE_IN_CALL
    }


    fun setSpeakerMode() {
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = true
    }


    fun getMusicVolume(): Int {
        // Reads STREAM_MUSIC, the same legacy stream type set on the player's audio attributes.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }
}
