package com.melrenia.des.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * 网络变化监听: once registered, every change of the network is posted as event 900 with the
 * then active NetworkInfo (null when there is none).
 */
object NetHelper {
    const val EVENT_NET_CHANGE = 900

    private var callback: ConnectivityManager.NetworkCallback? = null

    fun registerNet(activity: Activity) {
        if (callback != null) return
        val manager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = post(manager)

            override fun onLost(network: Network) = post(manager)
        }
        try {
            manager.registerDefaultNetworkCallback(networkCallback)
            callback = networkCallback
        } catch (e: Exception) {
            LogUtils.loge(e, "registerNet")
        }
    }

    private fun post(manager: ConnectivityManager) {
        @Suppress("DEPRECATION")
        eventPost(EVENT_NET_CHANGE, manager.activeNetworkInfo)
    }
}
