/*
 * Turns headset broadcasts into java.util.Observable notifications. The first addObserver
 * registers one receiver on the application for the wired plug action and two Bluetooth
 * connection-state actions. Each broadcast is reduced to a connected flag that every observer
 * receives. unRegisterHeaderSet removes the receiver and all observers, so the next addObserver
 * registers the receiver again. isHeadsetOn and requestAudioFocus query the AudioManager directly
 * and do not depend on the receiver.
 */
package com.melrenia.des.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.melrenia.des.activity.BaseApplication
import java.util.Observable
import java.util.Observer

/**
 * 耳机/蓝牙状态: observers are told, with a Boolean, whether a wired or Bluetooth headset is
 * connected each time one comes or goes. The receiver is registered with the first observer.
 */
object BlueHelper : Observable() {
    /**
     * Non-null exactly while the receiver is registered; registering and removing it both run
     * under the object's lock.
     */
    private var receiver: BroadcastReceiver? = null

    private val audioManager: AudioManager?
        get() = BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    @Synchronized
    override fun addObserver(o: Observer?) {
        super.addObserver(o)
        registerHeaderSet()
    }

    private fun registerHeaderSet() {
        // Only the first observer registers the receiver; later observers share it.
        if (receiver != null) return
        val headsetReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val connected = when (intent?.action) {
                    // The wired plug broadcast carries state 1 when a headset is plugged in and 0
                    // when it is removed.
                    Intent.ACTION_HEADSET_PLUG -> intent.getIntExtra("state", 0) == 1
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED ->
                        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED
                    BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED ->
                        intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED) == BluetoothAdapter.STATE_CONNECTED
                    else -> isHeadsetOn()
                }
                LogUtils.logd("BlueHelper ${intent?.action} connected=$connected")
                // Observable notifies only after setChanged, so without this call observers would
                // hear nothing.
                setChanged()
                notifyObservers(connected)
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        }
        BaseApplication.getInstance().registerReceiver(headsetReceiver, filter)
        receiver = headsetReceiver
    }

    /** Stops listening and forgets every observer. */
    @Synchronized
    fun unRegisterHeaderSet() {
        receiver?.let {
            try {
                BaseApplication.getInstance().unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                LogUtils.logd("BlueHelper receiver was not registered")
            }
        }
        receiver = null
        deleteObservers()
    }

    /** Whether sound now goes to a wired or Bluetooth headset. */
    @Suppress("DEPRECATION")
    fun isHeadsetOn(): Boolean {
        // Without an AudioManager, no headset is reported.
        val manager = audioManager ?: return false
        return manager.isWiredHeadsetOn || manager.isBluetoothA2dpOn || manager.isBluetoothScoOn
    }

    /** Asks for audio focus for music playback, e.g. AUDIOFOCUS_GAIN_TRANSIENT; true when granted. */
    @Suppress("DEPRECATION")
    fun requestAudioFocus(focusGain: Int): Boolean {
        // Without an AudioManager, focus is reported as not granted.
        val manager = audioManager ?: return false
        return manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, focusGain) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }
}
