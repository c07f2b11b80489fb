package com.melrenia.des.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.melrenia.des.activity.BaseApplication

/**
 * 网络状态工具.
 */
object NetUtil {

    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    /** Whether the active network reaches the internet. */
    fun isNetworkAvailable(context: Context = BaseApplication.getInstance()): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        if (info != null) return info.isConnected
        return capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /** Whether the active network is Wi-Fi. */
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        if (info != null) {
            @Suppress("DEPRECATION")
            return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }
        return capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
}
