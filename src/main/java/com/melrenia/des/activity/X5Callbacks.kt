/*
 * Two listeners for the X5 web core SDK that pass each callback's value to LogUtils.logd and do
 * nothing else, so init, download and install results appear only in the log.
 */
package com.melrenia.des.activity

import com.melrenia.des.utils.LogUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

/**
 * X5 内核初始化回调，只记录结果；onViewInitFinished(false) 时 WebView 退回系统内核。
 */
class X5InitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        LogUtils.logd("X5 onCoreInitFinished")
    }

    override fun onViewInitFinished(isX5: Boolean) {
        LogUtils.logd("X5 onViewInitFinished isX5=$isX5")
    }
}

/**
 * X5 内核下载与安装进度，只记录日志。
 */
class X5TbsListener : TbsListener {
    /**
     * The code is logged as received; nothing here reads its meaning.
     */
    override fun onDownloadFinish(code: Int) {
        LogUtils.logd("X5 onDownloadFinish $code")
    }

    override fun onInstallFinish(code: Int) {
        LogUtils.logd("X5 onInstallFinish $code")
    }

    override fun onDownloadProgress(progress: Int) {
        LogUtils.logd("X5 onDownloadProgress $progress")
    }
}
