package com.melrenia.des.base

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.melrenia.des.common.web.AgentWebSettingsConfig
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.toBooleanNonNull

/**
 * H5 容器的 AgentWeb 实现：子类在 createAgentWeb2 里用给定的设置和两个 client 建好 AgentWeb，
 * 这里把它包成 WebController 交给 BaseH5Fragment2，并把页面事件（跳转拦截、开始/完成、出错、
 * 全屏视频、选择文件）转给 BaseH5Fragment2 的对应方法。
 */
abstract class AgentWebFragment<T : BaseH5Presenter<*>> : BaseH5Fragment2<T>() {
    private var agentWebController: AgentWebController? = null

    /**
     * Builds the AgentWeb into view; null when this page gets no web view.
     */
    abstract fun createAgentWeb2(
        view: ViewGroup?,
        settiings: AgentWebSettingsConfig,
        client: WebViewClient,
        mWebChromeClient: WebChromeClient
    ): AgentWeb?

    /**
     * The AgentWeb is built once per view; later calls (initH5 runs again on refresh) reuse it.
     * Other pages load in loadFirstUrl; a tab page loads realUri here, as nothing else loads it.
     */
    override fun createWebController(realUri: String, mActivity: FragmentActivity?): WebController {
        agentWebController?.let { return it }
        LogUtils.logd("$this createWebController $realUri")
        val agentWeb = createAgentWeb2(binding?.webContainer, AgentWebSettingsConfig(), webViewClient, webChromeClient)
        return AgentWebController(agentWeb).also {
            it.fragment = this
            agentWebController = it
            if (h5Param?.isTabPage.toBooleanNonNull() && realUri.isNotEmpty()) it.loadUrl(realUri)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The base destroys the controller's AgentWeb; a new view builds a new one.
        agentWebController = null
    }

    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return checkUrlJump(request?.url?.toString())
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return checkUrlJump(url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            this@AgentWebFragment.onPageStarted(url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // AgentWeb hides its error page here when the page loaded without error.
            super.onPageFinished(view, url)
            agentWebController?.onPageFinished()
            this@AgentWebFragment.onPageFinished(url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // AgentWeb shows the error page for a failed main frame.
            super.onReceivedError(view, request, error)
            if (request?.isForMainFrame == true) {
                agentWebController?.onReceivedError(request.url?.toString())
                onLoadFailed(request.url?.toString())
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (failingUrl != null && failingUrl == view?.url) {
                agentWebController?.onReceivedError(failingUrl)
                onLoadFailed(failingUrl)
            }
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        // 全屏播放视频
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            showCustomView(view) { callback?.onCustomViewHidden() }
        }

        override fun onHideCustomView() {
            hideCustomView()
        }

        // <input type="file">：结果在 onActivityResult 里交给 filePathCallback
        override fun onShowFileChooser(
            webView: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            filePathCallback?.onReceiveValue(null)
            @Suppress("UNCHECKED_CAST")
            filePathCallback = callback as ValueCallback<Array<Uri>?>?
            return try {
                startActivityForResult(fileChooserParams?.createIntent(), fileRequestCode)
                true
            } catch (e: Exception) {
                filePathCallback = null
                false
            }
        }
    }
}
