package com.melrenia.des.base

import android.app.Application
import android.app.IntentService
import android.content.Intent
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.LogUtils

/**
 * Starts the SDKs off the main thread once the user has agreed to the privacy terms; the app
 * declares its subclass in the manifest for ACTION_INIT.
 */
abstract class BaseInitService : IntentService("BaseInitService") {

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        initialize(application)
    }

    open fun initialize(application: Application) {
        (application as? BaseApplication)?.initX5()
        LogUtils.logd("BaseInitService initialize")
    }

    companion object {
        const val ACTION_INIT = "com.melrenia.des.action.INIT_SDK"
    }
}
