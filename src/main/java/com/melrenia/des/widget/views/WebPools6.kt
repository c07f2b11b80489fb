package com.melrenia.des.widget.views

import android.content.MutableContextWrapper
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.WebController
import com.melrenia.des.utils.LogUtils

/**
 * Android 6 web view pool. Pooled views are built on a MutableContextWrapper whose base context is
 * swapped to the activity that uses them (BaseH5Fragment2.onResume).
 */
object WebPools6 {

    const val TAG = "WebPools6"

    /**
     * Takes a web view out of use before it is destroyed: its context is pointed back at the
     * application, so the view no longer holds the activity it was last bound to.
     */
    fun removeWebview(webController: WebController) {
        val context = webController.context
        if (context is MutableContextWrapper) {
            context.baseContext = BaseApplication.getInstance()
        }
        LogUtils.logd("$TAG removeWebview webview:${webController.hashCode()}")
    }
}
