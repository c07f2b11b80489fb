// Stand-in for AgentWeb (com.just.agentweb): only the members this app calls.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * The web client type AgentWeb takes. Its own part, reached when a subclass calls super, is
 * AgentWeb's main-frame error handling: a failed main-frame load shows the error view set with
 * setMainFrameErrorView, and the next page that finishes without error shows the page again.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    private AgentWeb mAgentWeb;
    private final Set<String> mErrorUrls = new HashSet<>();

    void bindAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame()) {
            onMainFrameError(String.valueOf(request.getUrl()));
        }
    }

    /** Before API 23 only this form is called; a failure of the page's own URL is a main-frame error. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (failingUrl != null && view != null && failingUrl.equals(view.getUrl())) {
            onMainFrameError(failingUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mErrorUrls.remove(url) && mAgentWeb != null) {
            mAgentWeb.showMainFrame();
        }
    }

    private void onMainFrameError(String failingUrl) {
        mErrorUrls.add(failingUrl);
        if (mAgentWeb != null) {
            mAgentWeb.showMainFrameError();
        }
    }
}
