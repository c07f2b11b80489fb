/*
 * Holds a stack of pre-built web controllers so a screen can take one without waiting for it to be
 * created. Each one is created around a MutableContextWrapper over the application. Acquiring a
 * controller pops one, pushes a fresh replacement and points the wrapper at the caller's context.
 * init seeds the stack only when it is empty.
 */
package com.melrenia.des.widget.views

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import androidx.core.content.ContextCompat
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.WebController
import com.melrenia.des.base.X5Web
import java.util.Stack

/**
 * Keeps pre-created web views ready for reuse.
 */
object WebViewCacheHolder {

    private val webViewCacheStack: Stack<WebController> = Stack()

    /**
     * The stack is refilled first if it is empty, so pop never fails. For example, an empty stack
     * gets a push, a pop and a push, leaving one controller cached.
     */
    @Synchronized
    fun acquireWebViewInternal(context: Context): WebController {
        if (webViewCacheStack.empty()) {
            prepareWebView()
        }
        val webView = webViewCacheStack.pop()
        // The refill happens right after the pop, so the next caller finds a controller already
        // built.
        prepareWebView()
        val baseView = webView.context
        if (baseView is MutableContextWrapper) {
            // Rebind the cached view to the caller's context
            baseView.setBaseContext(context)
        }
        return webView
    }

    fun init() {
        if (webViewCacheStack.empty()) {
            prepareWebView()
        }
    }

    fun prepareWebView() {
        // The view is wrapped around the application, not an activity, until
        // acquireWebViewInternal rebinds it.
        webViewCacheStack.push(createWebView(MutableContextWrapper(BaseApplication.getInstance())))
    }

    fun createWebView(context: Context): WebController {
        val webView = MyNestedScrollX5WebView(context)
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The scrollbar thumb and track drawable setters exist only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setVerticalScrollbarThumbDrawable(ContextCompat.getDrawable(BaseApplication.getInstance(),R.drawable.shape_scroll_webview))
            webView.setVerticalScrollbarTrackDrawable(null)
        }
        return X5Web(webView)
    }
}
