/*
 * init only logs whether the device maker string equals vivo, ignoring case; nothing else is set
 * up.
 */
package com.melrenia.des.push.vivo

import android.os.Build
import com.melrenia.des.utils.LogUtils

/**
 * vivo 推送入口。vivo 的推送 SDK 不在本工程里（它是设备厂商的推送服务），所以这里只判断机型并记录。
 */
object VivoVtruBoManager {
    fun init() {
        LogUtils.logd("VivoVtruBoManager init vivo=${Build.MANUFACTURER.equals("vivo", true)}")
    }
}
