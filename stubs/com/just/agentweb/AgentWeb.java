// Stand-in for AgentWeb (com.just.agentweb): only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain wrapper around a WebView: the WebView (the app's own, or a new one) is put in a frame
 * together with the main-frame error view and the frame is added to the given parent; ready()
 * applies the settings, the web and chrome clients and the JavaScript interfaces. There is no
 * progress indicator, download handling or permission prompt.
 */
public final class AgentWeb {
    private final Activity mActivity;
    private final FrameLayout mWebParentLayout;
    private final WebView mWebView;
    private final FrameLayout mErrorLayout;
    private final WebViewClient mWebViewClient;
    private final WebChromeClient mWebChromeClient;
    private final IAgentWebSettings mAgentWebSettings;
    private final Map<String, Object> mJavaObjects;
    private final WebCreator mWebCreator;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(CommonBuilder builder) {
        mActivity = builder.mActivity;
        mWebView = builder.mWebView != null ? builder.mWebView : new WebView(mActivity);
        mWebViewClient = builder.mWebViewClient;
        mWebChromeClient = builder.mWebChromeClient;
        mAgentWebSettings = builder.mAgentWebSettings;
        mJavaObjects = builder.mJavaObjects;

        mWebParentLayout = new FrameLayout(mActivity);
        mWebParentLayout.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        mErrorLayout = new FrameLayout(mActivity);
        mErrorLayout.setVisibility(View.GONE);
        // A tap on the error page outside its own buttons reloads.
        mErrorLayout.setOnClickListener(v -> mWebView.reload());
        if (builder.mErrorView != null) {
            mErrorLayout.addView(builder.mErrorView, new FrameLayout.LayoutParams(-1, -1));
        }
        mWebParentLayout.addView(mErrorLayout, new FrameLayout.LayoutParams(-1, -1));
        ViewGroup.LayoutParams lp = builder.mLayoutParams != null ? builder.mLayoutParams : new ViewGroup.LayoutParams(-1, -1);
        builder.mViewGroup.addView(mWebParentLayout, builder.mIndex, lp);

        mWebCreator = () -> mWebView;
        mWebLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.resumeTimers();
                clearWebView(mWebView);
            }
        };
    }

    public static AgentBuilder with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /**
     * Goes one step back in the WebView's history; false when there is none.
     */
    public boolean back() {
        // Only the page history is checked here, whereas AgentWeb's back() first closes a
        // full-screen video view if one is showing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Removes cookies, the WebView's cache, history and form data, and its cache folders.
     */
    public AgentWeb clearWebCache() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mActivity.deleteDatabase("webviewCache.db");
            mActivity.deleteDatabase("webview.db");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            deleteFiles(new File(mActivity.getCacheDir(), "agentweb-cache"));
        } catch (Exception e) {
            if (AgentWebConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void destroy() {
        mWebLifeCycle.onDestroy();
    }

    AgentWeb ready() {
        IAgentWebSettings settings = mAgentWebSettings;
        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        settings.toSetting(mWebView);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWeb(this);
        }
        // The client is set as given, so links stay in the WebView unless the app's client
        // overrides them, whereas AgentWeb's default client also hands tel:, mailto: and intent:
        // links to other apps.
        WebViewClient webViewClient = mWebViewClient != null ? mWebViewClient : new WebViewClient();
        webViewClient.bindAgentWeb(this);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(mWebChromeClient != null ? mWebChromeClient : new WebChromeClient());
        // Objects are added without any check, whereas AgentWeb throws when an object has no
        // method annotated with JavascriptInterface.
        for (Map.Entry<String, Object> entry : mJavaObjects.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        return this;
    }

    AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    void showMainFrameError() {
        if (mErrorLayout.getChildCount() > 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.bringToFront();
        }
    }

    void showMainFrame() {
        mErrorLayout.setVisibility(View.GONE);
    }

    private static void clearWebView(WebView webView) {
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.removeAllViews();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        /** The frame holding the WebView is added to v with lp. */
        public IndicatorBuilder setAgentWebParent(ViewGroup v, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, v, -1, lp));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mCommonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            mCommonBuilder = commonBuilder;
        }

        /** No progress bar over the page. */
        public CommonBuilder closeIndicator() {
            return mCommonBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity mActivity;
        private final ViewGroup mViewGroup;
        private final int mIndex;
        private final ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private WebView mWebView;
        private View mErrorView;
        private IAgentWebSettings mAgentWebSettings;
        private final Map<String, Object> mJavaObjects = new LinkedHashMap<>();

        CommonBuilder(Activity activity, ViewGroup viewGroup, int index, ViewGroup.LayoutParams lp) {
            mActivity = activity;
            mViewGroup = viewGroup;
            mIndex = index;
            mLayoutParams = lp;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        /** The app's own WebView; without one AgentWeb makes a plain WebView. */
        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        /** Shown over the page when a main-frame load fails. */
        public CommonBuilder setMainFrameErrorView(View view) {
            mErrorView = view;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            mAgentWebSettings = agentWebSettings;
            return this;
        }

        /** Registered on the WebView under name when the AgentWeb gets ready. */
        public CommonBuilder addJavascriptInterface(String name, Object o) {
            mJavaObjects.put(name, o);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (mViewGroup == null) {
                throw new NullPointerException("ViewGroup is null,Please check your parameters .");
            }
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
