/*
 * Hosts an H5 page in an AgentWeb WebView and exposes a native bridge that the page calls with
 * JSON strings. createAgentWeb2 builds the scrollable WebView and a custom error view whose button
 * reloads the page, then registers JsBridge. Each bridge method parses a JsCallBean, whose params
 * field holds a second JSON string, and answers through callJs or invokeJsCallback. Native events
 * flow the other way: message events and onResume push an "updateTalkUser" message to
 * appEventCallBean. Results for request codes 130 and 140 are returned to currentCallBean and
 * currentJsCall. Payment goes by tradeType either to a WeChat request or to an Alipay task on a
 * worker thread, whose result is posted to the fragment's handler.
 */
package com.brivonia.talk.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.brivonia.talk.R
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.base.AgentWebFragment
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.CourseDetailBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallOpenVideoBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPayBean
import com.melrenia.des.common.model.JsPayStateBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.PeriodBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.web.AgentWebSettingsConfig
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.eventPostMainPage
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.gradient
import com.melrenia.des.utils.isExist
import com.melrenia.des.utils.showCommitPop
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.viewGone
import com.melrenia.des.widget.views.MyNestedScrollWebView
import kotlin.jvm.internal.Ref

open class TH5Fragment : AgentWebFragment<TalkPresenter>(), TalkView {

    /**
     * Set by wwyyOpenVideo on the WebView's bridge thread, even when the call is then dropped for
     * a missing videoId.
     */
    var videoCallBean: JsCallBean? = null

    /**
     * Returns null when there is no parent or when the low-SDK tab check matches, so callers must
     * cope with having no WebView. Otherwise it configures the WebView and error view first and
     * only then hands them to the AgentWeb builder.
     */
    override fun createAgentWeb2(
        view: ViewGroup?,
        settiings: AgentWebSettingsConfig,
        client: WebViewClient,
        mWebChromeClient: WebChromeClient
    ): AgentWeb? {
        if (view == null) return null
        // 低版本系统的 Tab 页（非推送来源）不创建 WebView
        if (h5Param?.isTabPage.toBooleanNonNull() && h5Param?.source != 102 && Build.VERSION.SDK_INT <= 22) return null
        val myNestedScrollWebView = MyNestedScrollWebView(hostActivity).apply {
            isTransitionGroup = true
            id = R.id.webview_h5
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Inflated with no parent because AgentWeb attaches it later as the main-frame error view.
        val mView = View.inflate(context, R.layout.state_error_h5, null)
        val tvError = mView.findViewById<TextView>(R.id.tv_error)
        val tvErrorRefresh = mView.findViewById<TextView>(R.id.tv_error_refresh)
        val tvErrorService = mView.findViewById<View>(R.id.tv_error_service)

        tvError.text = getString(R.string.error)
        // The service entry is hidden, so the error page shows only the message and the refresh
        // button.
        tvErrorService.viewGone()
        tvErrorRefresh.text = "刷新页面"
        tvErrorRefresh.minWidth = view.context.dip(143)
        tvErrorRefresh.gradient(
            Color.parseColor("#7591FF"), Color.parseColor("#6685FF"),
            0, null,
            view.context.dip(20),
            view.context.dip(20),
            view.context.dip(20),
            view.context.dip(20)
        )

        // 刷新页面
        tvErrorRefresh.setOnClickListener {
            // Uses the same reload call and arguments as onLoginSuccess.
            onResumeReload(true, 7000)
        }
        // setWebView makes AgentWeb use the prepared MyNestedScrollWebView instead of creating its
        // own. The bridge is injected under the name "android", so page scripts call
        // window.android.<method>. This bridge is a separate instance from the one
        // createJsInterface returns.
        val mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(view, FrameLayout.LayoutParams(-1, -1))
            .closeIndicator()
            .setWebViewClient(client)
            .setWebView(myNestedScrollWebView)//传入WebView
            .setWebChromeClient(mWebChromeClient)
            .setMainFrameErrorView(mView)
            .setAgentWebWebSettings(settiings)
            .addJavascriptInterface("android", JsBridge())
            .createAgentWeb()

        // Optional hook, skipped when interceptor is null; it is told 50 once the instance is
        // built.
        interceptor?.invoke(50, null)
        // No URL is passed at this point; ready().get() only hands back the configured instance.
        return mAgentWeb.ready().get()
    }

    override fun createJsInterface(): JsBridge {
        return JsBridge()
    }

    override fun createPresenter(): TalkPresenter = TalkPresenter(this)


    /**
     * Any parsed params are broadcast as event 470; a null bean is posted as it is.
     */
    private fun postJsCallParams(jsCallParamsBean: JsCallParamsBean?) {
        eventPost(470, jsCallParamsBean)
    }

    /**
     * Consumed in onCourseDetailLoaded and cleared there, so a waiting call is answered at most
     * once.
     */
    private var pendingCallBean: JsCallBean? = null
    /**
     * The data string depends on the event. A MsgInfoBean with msgClassify=2 and msgType=5 gives
     * "msgClassify=2  msgType=5", with two spaces. Any other event, or the default null event,
     * gives "1".
     */
    fun refreshH5MsgNumb(event: MessageEvent? = null) {
        val jsdataStr = if (event?.msg is MsgInfoBean)
            (event.msg as MsgInfoBean).let { "msgClassify=${it.msgClassify}  msgType=${it.msgType}" }
        else
            "1"

        // The serialized BaseResult is nested inside an outer object, so "updateTalkUser" appears
        // both as the outer message and the inner one. The whole payload is sent as a success to
        // appEventCallBean.
        val applyStr = "{\"message\":\"updateTalkUser\",\"data\":" + BaseResult<String>().apply {
            this.message = "updateTalkUser"
            this.data = jsdataStr
        }.toJson() + "}"
        LogUtils.logd("wwyyAppEventReceive MSG_CHAT_ARRIVE " + applyStr)
        invokeJsCallback(true, appEventCallBean, applyStr)
    }

    companion object {
        /**
         * Arguments go under the "intent_param" key; putSerializable requires H5ParamBean to be
         * Serializable.
         */
        fun newInstance(h5ParamBean: H5ParamBean): TH5Fragment {
            val fragment = TH5Fragment()
            val args = Bundle()
            args.putSerializable("intent_param", h5ParamBean)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs in this order: answer the waiting wechatCallBean with an empty CallJsBean, show the
     * toast, broadcast the login, then reload the page.
     */
    override fun onLoginSuccess(userInfoBean: UserInfoBean?) {
        callJs(wechatCallBean, CallJsBean(), true)
        showToast("登录成功")
        eventPostLogin(userInfoBean)
        onResumeReload(true, 7000)
    }

    /**
     * When the router config maps the URL to a main index of 0 or more, TalkActivity is opened,
     * that index is posted, and the index is returned. A null config, a null result or a negative
     * index falls through to super.
     */
    override fun handleUrlRoute(url: String?): Int {
        ARouterUtil.getRouterConfig()?.checkToMainIndex(url.getEmpty())?.let { mainPosition ->
            if (mainPosition >= 0) {
                hostActivity?.startActivity(Intent(hostActivity, TalkActivity::class.java))
                eventPostMainPage(mainPosition)
                return mainPosition
            }
        }
        return super.handleUrlRoute(url)
    }
    /**
     * Code 130 answers currentCallBean and code 140 answers currentJsCall; other codes are left to
     * super. The "result" extra is placed as raw JSON data. If it is missing, string concatenation
     * writes the literal null, giving data:null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            130 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val applyStr = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                    invokeJsCallback(true, currentCallBean, applyStr)
                } else {
                    invokeJsCallback(false, currentCallBean, null)
                }
            }

            140 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val applyStr = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                    invokeJsCallback(true, currentJsCall, applyStr)
                } else {
                    invokeJsCallback(false, currentJsCall, null)
                }
            }
        }
    }

    /**
     * super handles the event first. Events 4 and 910 then both push the message update to the
     * page.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            4 -> {
                refreshH5MsgNumb(event)
            }
            910 -> {
                LogUtils.logd("onMessageEvent 被eventBus 重连成功触发 ")
                refreshH5MsgNumb(event)
            }
        }

    }

    /**
     * The ready flag is cleared before the popup is shown, so it appears once each time the flag
     * is set. The message update is always sent with no event, so its data is "1".
     */
    override fun onResume() {
        super.onResume()
        if (isReady() && auxCallBean != null) {
            setReady(false)
            hostActivity?.showCommitPop()
        }
        refreshH5MsgNumb()
    }

    /**
     * The host is only notified when it is a TalkActivity.
     */
    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        val activity = hostActivity
        if (activity is TalkActivity) {
            activity.onH5PageFinished()
        }
    }

    /**
     * Any waiting call is answered from the fragment's periodBean rather than the parameters
     * passed in.
     */
    override fun onCourseDetailLoaded(
        detail: CourseDetailBean?,
        lastPlay: PeriodBean?,
        byBuy: Boolean
    ) {
        pendingCallBean?.let {
            reportState(it, periodBean)
            pendingCallBean = null
        }

    }
    open inner class JsBridge : BaseJavaScriptinterface() {

        // ==================== 私有方法 ====================

        /**
         * 跳转视频页面
         */
        private fun navigateToVideo(openVideoBean: Ref.ObjectRef<JsCallOpenVideoBean?>) {
            ARouterUtil.openVideoPage(ARouterParamBean().apply {
                // wwyyOpenVideo returns early when videoId is null or empty, so toString() never
                // sees null here.
                videoId = openVideoBean.element?.videoId.toString()
                mustQuery = "sortType=1&isRecommend=2"
            })
        }

        /**
         * 执行支付宝支付任务
         */
        private fun runAlipayTask(
            fragment: TH5Fragment,
            payBean: Ref.ObjectRef<JsCallPayBean?>,
            jsCallBean: Ref.ObjectRef<JsCallBean?>
        ) {
            // payV2 blocks until the Alipay flow ends. Its result map then travels to the handler
            // as what 8, together with the pay bean and call bean. If handler is null, the result
            // is dropped.
            val alipay = PayTask(fragment.hostActivity)
            val result = alipay.payV2(payBean.element?.result.getEmpty(), true)

            val msg = Message().apply {
                what = 8
                obj = JsPayStateBean().apply {
                    jsPaypay = payBean.element
                    this.jsCallBean = jsCallBean.element
                    map = result
                }
            }
            fragment.handler?.sendMessage(msg)
        }

        // ==================== JS 桥接方法 ====================

        /**
         * H5调用原生 => 查询音频缓存
         * 检查指定 periodId 的音频是否已本地缓存
         */
        @JavascriptInterface
        fun wwyyCheckMeditationAudioCache(json: String) {
            // params is a nested JSON string, so it is parsed a second time. Both branches reply
            // with success true and differ only in available, so the page reads the cache state
            // from that flag.
            LogUtils.logd("wwyyCheckMeditationAudioCache " + json)
            val callBean = json.fromJson(JsCallBean::class.java)
            val callJsParamsBean = callBean?.params?.fromJson(JsCallParamsBean::class.java)
            val isExist = callJsParamsBean?.periodId?.isExist()
            if (isExist.toBooleanNonNull()) {
                callJs(
                    callBean,
                    CallJsBean().apply {
                        this.periodId = callJsParamsBean?.periodId
                        available = true
                    },
                    true
                )
            } else {
                callJs(
                    callBean,
                    CallJsBean().apply {
                        this.periodId = callJsParamsBean?.periodId
                        available = false
                    },
                    true
                )
            }

        }


        /**
         * H5调用原生 => 激励投票
         */
        @JavascriptInterface
        fun wwyyOpenGuideVote(json: String) {
            val jsCallBean = GsonUtil.fromJson(json, JsCallBean::class.java)
            // The popup is posted to the UI thread, while callJs replies straight away without
            // waiting for it.
            hostActivity?.runOnUiThread { hostActivity?.showCommitPop() }
            callJs(jsCallBean, CallJsBean(), true)
        }

        /**
         * H5调用原生 => 跳转视频页面
         */
        @JavascriptInterface
        fun wwyyOpenVideo(json: String) {
            LogUtils.logd("wwyyOpenVideo=$json")
            videoCallBean = GsonUtil.fromJson(json, JsCallBean::class.java)
            // The parsed bean is boxed in Ref.ObjectRef so the runOnUiThread lambda can read it.
            val openVideoBean = Ref.ObjectRef<JsCallOpenVideoBean?>()
            openVideoBean.element =
                videoCallBean?.params?.fromJson(JsCallOpenVideoBean::class.java)
            // An empty or missing videoId ends the call without any reply to the page.
            if (openVideoBean.element?.videoId.isNullOrEmpty()) return
            hostActivity?.runOnUiThread {
                navigateToVideo(openVideoBean)
            }

        }

        /**
         * H5调用原生 => 支付
         * 支持微信支付和支付宝支付
         */
        @JavascriptInterface
        override fun wwyyPay(json: String) {
            LogUtils.logd("wwyyPay $json")
            // Optional hook, skipped when null; it is told 400 before parsing.
            interceptor?.invoke(400, null)
            val jsCallBean = Ref.ObjectRef<JsCallBean?>()
            jsCallBean.element = GsonUtil.fromJson(json, JsCallBean::class.java)
            val payBean = Ref.ObjectRef<JsCallPayBean?>()
            payBean.element = jsCallBean.element?.params?.fromJson(JsCallPayBean::class.java)

            // tradeType "8" stores the call bean through setPayCallBean before the request is
            // sent. extData carries the whole original JSON with the request. If mchPayApp is
            // null, nothing is sent, but the bean stays stored. A tradeType other than "8" or "9"
            // gets no action and no reply.
            if (payBean.element?.tradeType == "8") {
                setPayCallBean(jsCallBean.element)
                payBean.element?.mchPayApp?.let {
                    val msgApi = WXAPIFactory.createWXAPI(
                        hostActivity,
                        it.appid,
                        false
                    )
                    val req = PayReq()
                    req.appId = it.appid
                    req.partnerId = it.partnerid
                    req.prepayId = it.prepayid
                    req.packageValue = it.package_
                    req.nonceStr = it.noncestr
                    req.timeStamp = it.timestamp
                    req.sign = it.sign
                    req.extData = json
                    msgApi.sendReq(req)
                }
            } else if (payBean.element?.tradeType == "9") {
                // 必须异步调用
                Thread(Runnable {
                    runAlipayTask(this@TH5Fragment, payBean, jsCallBean)
                }).start()
            }

        }

        /**
         * H5调用原生 => 课程目录列表
         * 回调 H5 后通过事件转发参数
         */
        @JavascriptInterface
        fun wwyyShowCourseCatalogueList(json: String) {
            LogUtils.logd("wwyyShowCourseCatalogueList=$json")
            val jsCallBean = GsonUtil.fromJson(json, JsCallBean::class.java)
            // The page is answered before the params are broadcast through postJsCallParams.
            callJs(jsCallBean, CallJsBean(), true)
            postJsCallParams(jsCallBean.params.fromJson(JsCallParamsBean::class.java))
        }


    }

}
