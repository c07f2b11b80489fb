/*
 * Adapts an X5 WebView to the WebController interface, forwarding navigation, lifecycle and
 * loading calls straight to it. After onPageFinished, touch and scroll events reach it through
 * mWebViewClientExtension, which relays each call to mCallbackClient. That client runs the
 * WebView's own super_ handlers and reports scroll and over-scroll to the optional scrollListener.
 * An optional BaseH5Fragment2 receives load failures until clearWebView drops it, and destroy
 * removes the instance from WebPools6 when source is 0 before tearing the WebView down on the main
 * thread.
 */
package com.melrenia.des.base

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.just.agentweb.AgentWebConfig
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewCallbackClient
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import com.melrenia.des.widget.views.WebPools6

class X5Web(val webView: com.tencent.smtt.sdk.WebView) : WebController {
    /**
     * Set through setH5Fragment, exposed as fragment and cleared by clearWebView, so
     * onReceivedError does nothing afterwards.
     */
    private var h5Fragment: BaseH5Fragment2<*>? = null
    private var scrollY: Int? = toIntOrZero( webView.scrollY)
    /**
     * Only setOnScrollChangeListener assigns it. While it is null, scroll callbacks still run the
     * WebView's own handling but notify no one.
     */
    var scrollListener: OnScrollChangeListener2? = null
        private set


    override fun setLayerType(layerTypeSoftware: Int, nothing: Any?) {
        // The second argument is ignored, and null is always passed as the Paint.
        return webView.setLayerType( layerTypeSoftware, null)
    }

    override fun setOnScrollChangeListener(listener: OnScrollChangeListener2) {
        scrollListener = listener
    }

    override fun back(): Boolean {
        // Goes back one history entry and returns true, or returns false without moving when there
        // is no history.
        return if (webView.canGoBack()) {
            webView.goBack()
            return true
        } else false
    }

    override fun isHardwareAccelerated(): Boolean {
        return webView.isHardwareAccelerated
    }

    override fun canGoBack(): Boolean {
        return toBooleanNonNull( webView.canGoBack())
    }

    override fun clearHistory() {
        try {
            // Any exception is swallowed, and its stack trace is printed only when
            // AgentWebConfig.DEBUG is set.
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
        } catch (e: Exception) {
            if (AgentWebConfig.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    override fun destroy(source:Int) {
        // Source 0 also drops this controller from WebPools6; any other value only tears the
        // WebView down.
        if (source == 0) WebPools6.removeWebview(this)
        clearWebView(webView)
    }

    override fun onReceivedError(failingUrl: String?) {
        // Forwarded to the attached fragment, or ignored when none is set.
        h5Fragment?.onLoadFailed(failingUrl)
    }

    override val fragment: BaseH5Fragment2<*>?
        get() = h5Fragment

    override fun onPageFinished() {
        LogUtils.logd("X5Web initX5");
        // Installs the callback client, plus the client extension when the X5 extension exists.
        // Both are lazy, so the same pair is reused on every page finish.
        webView.setWebViewCallbackClient(mCallbackClient)
        if (webView.x5WebViewExtension !=null) webView.x5WebViewExtension
            .setWebViewClientExtension(mWebViewClientExtension )
    }

    /**
     * Always the wrapped WebView's own context.
     */
    override val context: Context
        get() = webView.context

    /**
     * Created on first use. Each callback invokes the WebView's super_ counterpart, so its default
     * scrolling and touch handling still happen.
     */
    val mCallbackClient: WebViewCallbackClient by lazy {
        object : WebViewCallbackClient {
            override fun invalidate() {
            }

            override fun computeScroll(param: View?) {
                webView.super_computeScroll()
            }

            override fun dispatchTouchEvent(
                ev: MotionEvent?,
                param: View?
            ): Boolean {
                return webView.super_dispatchTouchEvent(ev)
            }

            override fun onInterceptTouchEvent(
                ev: MotionEvent?,
                param: View?
            ): Boolean {
                return webView.super_onInterceptTouchEvent(ev)
            }

            override fun onOverScrolled(
                scrollX: Int,
                scrollY: Int,
                clampedX: Boolean,
                clampedY: Boolean,
                param: View?
            ) {
                webView.super_onOverScrolled(
                    scrollX,
                    scrollY,
                    clampedX,
                    clampedY)
                // The listener hears about over-scroll only after the WebView has applied it.
                scrollListener?.onOverScrolled(scrollX,
                    scrollY,
                    clampedX,
                    clampedY,param)
            }

            override fun onScrollChanged(
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int,
                param: View?
            ) {
                webView.super_onScrollChanged(l,
                    t,
                    oldl,
                    oldt)
                // The view is passed first here, ahead of the four positions.
                scrollListener?.onScrollChange( param,l, t, oldl, oldt)
            }

            override fun onTouchEvent(event: MotionEvent?, param: View?): Boolean {
                return webView.super_onTouchEvent(event)
            }

            override fun overScrollBy(
                deltaX: Int,
                deltaY: Int,
                scrollX: Int,
                scrollY: Int,
                scrollRangeX: Int,
                scrollRangeY: Int,
                maxOverScrollX: Int,
                maxOverScrollY: Int,
                isTouchEvent: Boolean,
                param: View?
            ): Boolean {
                // Unlike the other scroll callbacks, the listener is told before the WebView's own
                // overScrollBy runs. The WebView's result, not the listener's, is what gets
                // returned.
                scrollListener?.overScrollBy(deltaX,
                    deltaY,
                    scrollX,
                    scrollY,
                    scrollRangeX,
                    scrollRangeY,
                    maxOverScrollX,
                    maxOverScrollY,
                    isTouchEvent,param)

                return webView.super_overScrollBy(deltaX,
                    deltaY,
                    scrollX,
                    scrollY,
                    scrollRangeX,
                    scrollRangeY,
                    maxOverScrollX,
                    maxOverScrollY,
                    isTouchEvent)
            }
        }
    }

    /**
     * Hooks into the X5 extension layer. Each touch and scroll method relays to mCallbackClient
     * with the same arguments, so both paths share one handling.
     */
    val mWebViewClientExtension: IX5WebViewClientExtension by lazy {
        object : ProxyWebViewClientExtension() {
            override fun invalidate() {
            }

            override fun computeScroll(view: View?) {
                mCallbackClient.computeScroll(view)
            }

            override fun dispatchTouchEvent(
                ev: MotionEvent?,
                view: View?
            ): Boolean {

                return mCallbackClient.dispatchTouchEvent(ev, view)
            }

            override fun notifyAutoAudioPlay(
                url: String?,
                result: JsResult
            ): Boolean {
                // Answers false for every auto-play notification and leaves the JsResult
                // untouched.
                return false
            }

            override fun onInterceptTouchEvent(
                ev: MotionEvent?,
                view: View?
            ): Boolean {
                return mCallbackClient.onInterceptTouchEvent(ev,view)
            }

            override fun onOverScrolled(
                scrollX: Int,
                scrollY: Int,
                clampedX: Boolean,
                clampedY: Boolean,
                view: View?
            ) {
                mCallbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
            }

            override fun onReceivedViewSource(data: String?) {

            }

            override fun onResponseReceived(
                request: WebResourceRequest?,
                response: WebResourceResponse?,
                errorCode: Int
            ) {
                super.onResponseReceived(request, response, errorCode)
            }

            override fun onScrollChanged(
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int,
                view: View?) {
                mCallbackClient.onScrollChanged(l, t, oldl, oldt, view)
            }

            override fun onTouchEvent(event: MotionEvent?, view: View?): Boolean {
                return mCallbackClient.onTouchEvent(event, view)
            }

            override fun overScrollBy(
                deltaX: Int,
                deltaY: Int,
                scrollX: Int,
                scrollY: Int,
                scrollRangeX: Int,
                scrollRangeY: Int,
                maxOverScrollX: Int,
                maxOverScrollY: Int,
                isTouchEvent: Boolean,
                view: View?
            ): Boolean {
                return mCallbackClient.overScrollBy(deltaX,
                    deltaY,
                    scrollX,
                    scrollY,
                    scrollRangeX,
                    scrollRangeY,
                    maxOverScrollX,
                    maxOverScrollY,
                    isTouchEvent,view)
            }

        }
    }

    /**
     * Tears a WebView down, and does nothing for a null view or when called off the main thread.
     * Loading stops and queued handler messages are cleared before the view leaves its parent.
     * Clients and tag are released, and destroy is called last.
     */
    fun clearWebView(m: WebView?) {
        LogUtils.logd( " X5Web clearWebView ${this}");
        if (m == null) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        m.stopLoading()
        // Passing null removes every pending callback and message on the view's handler.
        if (m.handler!=null) m.handler.removeCallbacksAndMessages(null)
        m.removeAllViews()
        if (m.parent != null) {
            // The view is removed from its parent before destroy, so the layout no longer
            // references it.
            val parent=m.parent as ViewGroup
            parent.removeView(m)
        }
        h5Fragment=null
        m.setWebChromeClient(null)
        m.setWebViewClient(null)
        m.tag=null
        m.destroy()
    }

    fun setH5Fragment(h5Fragment: BaseH5Fragment2<*>?) {
        this.h5Fragment = h5Fragment
    }

    override fun setVisibility(visible: Int) {
        // Takes a View visibility constant such as View.GONE.
        webView.visibility = visible
    }

    override fun loadUrl(realUri: String?) {
        webView.loadUrl(realUri)
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun postUrl(realUri: String?, toByteArray: ByteArray) {
        // Posts the given bytes as the request body to realUri.
        webView.postUrl(realUri,toByteArray)
    }

    override fun reload() {
        webView.reload()
    }
}
