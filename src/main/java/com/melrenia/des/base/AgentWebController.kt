/*
 * Adapts an AgentWeb instance to WebController. Most calls go to the WebView that AgentWeb
 * creates; back, cache clearing, pause, resume and destroy go to AgentWeb itself. Each step of
 * that chain may be null. When it is, commands do nothing, context is null, and each Boolean query
 * passes the null through toBooleanNonNull. Scroll listening reaches the view only when it is a
 * MyNestedScrollWebView.
 */
package com.melrenia.des.base

import android.content.Context
import com.just.agentweb.AgentWeb
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import com.melrenia.des.widget.views.MyNestedScrollWebView

class AgentWebController(private val agentWeb: AgentWeb?) : WebController {

    override var fragment: BaseH5Fragment2<*>? = null

    /**
     * Read once, when the controller is built, so it holds the offset at that moment and does not
     * follow later scrolling.
     */
    private val scrollY: Int? = this.agentWeb?.webCreator?.webView?.scrollY //获得垂直滚动

    override fun setLayerType(layerType: Int, nothing: Any?) {
        // The second argument is ignored, so the view always gets a null paint.
        this.agentWeb?.webCreator?.webView?.setLayerType(layerType, null)
    }

    override fun setOnScrollChangeListener(scrollChangeListener: OnScrollChangeListener2) {
        val webView = this.agentWeb?.webCreator?.webView
        // Any other WebView type gets no listener, and the call is silently dropped.
        if (webView is MyNestedScrollWebView) {
            webView.setOnScrollChangeListener2(scrollChangeListener)
        }
    }

    override fun back(): Boolean = toBooleanNonNull(this.agentWeb?.back())

    override fun isHardwareAccelerated(): Boolean = toBooleanNonNull(this.agentWeb?.webCreator?.webView?.isHardwareAccelerated)

    override fun canGoBack(): Boolean = toBooleanNonNull(this.agentWeb?.webCreator?.webView?.canGoBack())

    override fun clearHistory() {
        agentWeb?.clearWebCache()
    }

    override fun destroy(source: Int) {
        // The source code is not used, so every caller gets the same teardown.
        agentWeb?.destroy()
    }

    override fun onReceivedError(url: String?) {

    }

    override fun onPageFinished() {

    }

    override val context: Context?
        get() = this.agentWeb?.webCreator?.webView?.context

    override fun loadUrl(url: String?) {
        // A null url is passed through getEmpty before loading, so the view is never handed null.
        this.agentWeb?.webCreator?.webView?.loadUrl(url.getEmpty())
    }

    override fun onPause() {
        this.agentWeb?.webLifeCycle?.onPause()
    }

    override fun onResume() {
        this.agentWeb?.webLifeCycle?.onResume()
    }

    override fun setVisibility(visibility: Int) {
        this.agentWeb?.webCreator?.webView?.visibility = visibility
    }

    override fun postUrl(url: String?, postData: ByteArray) {
        this.agentWeb?.webCreator?.webView?.postUrl(url.getEmpty(), postData)
    }

    override fun reload() {
        this.agentWeb?.webCreator?.webView?.reload()
    }

}
