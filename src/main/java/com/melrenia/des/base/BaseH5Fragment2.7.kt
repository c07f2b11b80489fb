package com.melrenia.des.base

import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPayBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.JsPayStateBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.setAppPermission
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.dialog.BaseDialog
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.views.WebPools
import com.melrenia.des.widget.views.WebPools6
import java.util.Observer

/**
 * Base fragment that hosts a web view and turns app-wide MessageEvents into replies on the js
 * callbacks it keeps. Each one-shot callback is cleared once answered, so onResume does not answer
 * it again.
 */
abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    var webView: WebController? = null

    private var contentView3: View? = null

    private var onDismissCallback: (() -> Unit)? = null

    private var handler: Handler? = null

    /**
     * Callback reported together with the period data on resume
     */
    var jsCallInit: JsCallBean? = null

    /**
     * Login callback from js
     */
    private var loginCallBean: JsCallBean? = null

    /**
     * Pay callback from js, cleared once the pay state arrives
     */
    private var payCallBean: JsCallBean? = null

    /**
     * Callback for app events (foreground, background, user updates, play end)
     */
    var appEventCallBean: JsCallBean? = null

    /**
     * Callback for h5 events
     */
    var h5EventCallBean: JsCallBean? = null

    /**
     * Share callback from js
     */
    private var shareCallBean: JsCallBean? = null

    /**
     * WeChat bind / login callback from js
     */
    var wechatCallBean: JsCallBean? = null

    /**
     * Called back with success on every resume
     */
    private var pendingJsCall: JsCallBean? = null

    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    companion object {

        val albumRequestCode = 101

        /**
         * Held in the companion object, so it is shared by every instance of this fragment type.
         */
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null

    }

    /**
     * Set while the screen is kept on, cleared in onStop
     */
    private var isError: Boolean = false

    /**
     * Whether the app went to the background while an app event callback was set
     */
    private var isEnterBackground: Boolean = false

    private var hasPendingLoad = false

    var pageState: Int = 1

    private var aRouterBean: ARouterBean? = null

    private var logTag: String? = null

    var lastUrl: String? = null
        private set

    var appPermission: String? = null

    var callParams: JsCallParamsBean? = null
        private set

    /**
     * Pay callback from js, reported on pay state and on resume
     */
    var callBean: JsCallBean? = null

    private var h5Param: H5ParamBean? = null

    private var periodBean: PeriodBaseBean? = null

    /**
     * Handler message codes. finishMsg is removed when a login or logout arrives.
     */
    private val finishMsg = 0

    val retryMsg = 1

    var retryCount = 0
        private set

    val commentMessageWhat = 1000

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            // 2: login, 1: logout
            1, 2 -> {
                when (event.what) {
                    2 -> {
                        LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGIN jsLoginCallBean=" + loginCallBean + " " + lastUrl)
                        // Answered once, then cleared so onResume does not report it a second
                        // time.
                        dispatchJsCall(loginCallBean, CallJsBean(), true)
                        loginCallBean = null
                    }
                    else -> LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGINOUT jsLoginCallBean=" + loginCallBean + " " + lastUrl)
                }
                // Dropping any queued finish message keeps the page open. The pending flag asks
                // the next resume reload to refresh it for the new login state.
                handler?.removeMessages(finishMsg)
                hasPendingLoad = true
            }
            // login cancelled
            2000 -> {
                dispatchJsCall(loginCallBean, CallJsBean(), false)
                loginCallBean = null
                LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGIN_CANCEL jsLoginCallBean=" + loginCallBean)
            }
            13 -> {
                val param = h5Param
                // Only pages opened from source 20 reload on this event, after an 8000 ms delay.
                if (param != null && param.source == 20) {
                    hasPendingLoad = true
                    onResumeReload(false, 8000)
                }
            }
            // share result
            16 -> {
                // A WechatResp counts as a shared result, and any other payload reports failure.
                // The callback is dropped either way.
                if (shareCallBean != null) {
                    if (event.msg is WechatResp) {
                        val wechatResp = event.msg as WechatResp
                        val params = shareCallBean?.params
                        val weChatLoginBody = if (params != null) fromJson(params, JsCallShareBean::class.java) else null
                        dispatchJsCall(shareCallBean, CallJsBean(), true)
                        presenter?.sendSubscribe(
                            weChatLoginBody?.url, wechatResp,
                            {}
                        )
                    } else {
                        dispatchJsCall(shareCallBean, CallJsBean(), false)
                    }
                    shareCallBean = null
                }
            }
            // WeChat bind / login result
            3 -> {
                // Not cleared here. State 3 reports only after the bind call completes. State 4
                // starts a login, and any other state reports nothing.
                if (wechatCallBean != null) {
                    if (event.msg is WechatResp) {
                        val wechatResp = event.msg as WechatResp
                        when (wechatResp.state?.toIntOrZero()) {
                            3 -> {
                                presenter?.bindWechat(
                                    wechatResp.code
                                ) {
                                    dispatchJsCall(wechatCallBean, CallJsBean(), true)
                                }
                            }
                            4 -> {
                                presenter?.loginByWechat(wechatResp.code)
                            }
                        }
                    } else {
                        dispatchJsCall(wechatCallBean, CallJsBean(), false)
                    }
                }
            }
            180 -> {
                h5Param?.let {
                    if (it.source == 101) {
                        stopRefresh()
                    }
                }
            }
            300 -> {
                aRouterBean?.let {
                    val appOpenType = it.extra?.params?.getAPP_OPEN_TYPE()
                    // Only open type 1 closes the page. The bean is cleared first so a repeated
                    // event cannot trigger a second back press.
                    if (appOpenType?.toInt() == 1) {
                        aRouterBean = null
                        hostActivity?.runOnUiThread {
                            handleBackPressed(this)
                        }
                    }
                }
            }
            450, 890 -> {
                hasPendingLoad = true
            }
            // app went to the background
            286 -> {
                if (appEventCallBean != null) {
                    // Set only when someone is listening, so the matching foreground event fires
                    // at most once per background trip.
                    isEnterBackground = true
                    val data = "{\"message\":\"enterBackground\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "enterBackground" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive enterBackground " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            // app came back to the foreground
            285 -> {
                // Reported only after a background event was delivered. Resetting the flag keeps
                // it to one report per cycle.
                if (isEnterBackground && appEventCallBean != null) {
                    isEnterBackground = false
                    val data = "{\"message\":\"enterForeground\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "enterForeground" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive enterForeground " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            2860 -> {
                if (appEventCallBean != null) {
                    val data = "{\"message\":\"updateUser\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "updateUser" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive updateUser " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            4 -> {
                if (event.msg is MsgInfoBean && appEventCallBean != null) {
                    // Setting this flag means the next foreground event will also be reported.
                    isEnterBackground = true
                    val data = "{\"message\":\"newConsultMessage\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "newConsultMessage" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive newConsultMessage " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            280 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    // event.msg is spliced in unquoted, so it must already be JSON text.
                    val data = "{message:\"play-end\",\"data\":" + eventEnd + "}"
                    LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            281 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    val data = "{message:\"report-play-end\",\"data\":$eventEnd}"
                    LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END_REPORT " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            282 -> {
                val data = "{\"message\":\"setting-my-data\",\"data\":" + toJson(
                    BaseResult<Any>().apply { message = "setting-my-data" }) + "}"
                LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END " + data)
                invokeJsCallback(true, appEventCallBean, data)
            }
            18 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    LogUtils.logd(" MSG_H5_EVENT $this  $eventEnd")
                    val data = "{message:\"成功\",\"data\":" + eventEnd + "}"
                    invokeJsCallback(true, h5EventCallBean, data)
                }
            }
            // pay state
            6 -> {
                // Cleared first so the next onResume does not also report this payment as failed.
                // The cast throws if the event carries anything but a JsPayStateBean.
                payCallBean = null
                val jsPayStateBean = event.msg as JsPayStateBean
                val call = GsonUtil.fromJson(jsPayStateBean.exData, JsCallBean::class.java)
                val params = call.params
                val payBody = if (params != null) fromJson(params, JsCallPayBean::class.java) else null
                val callJsBean = CallJsBean().apply {
                    orderNo = payBody?.orderNo
                    tradeType = payBody?.tradeType
                }
                reportPaySuccess(getEmpty(callJsBean.orderNo), getEmpty(payBody?.price), jsPayStateBean)
                // The call rebuilt from exData and the held callBean both get the same result and
                // order fields.
                dispatchJsCall(call, callJsBean, jsPayStateBean.isSuccess)
                dispatchJsCall(callBean, callJsBean, jsPayStateBean.isSuccess)
            }
        }
    }

    open fun onHandleMessage(msg: Message) {
    }

    open fun onPageStarted(url: String?) {
        LogUtils.logd("$logTag onPage Started  url $url")
        hostActivity?.runOnUiThread {
            updateShareButton(this)
        }
    }

    open fun onPageFinished(url: String?) {
        LogUtils.logd("$logTag onPage oFinished  url $url")
        // A finished load clears the pending flag, so no reload is scheduled for a page that has
        // just loaded.
        hasPendingLoad = false
        hostActivity?.runOnUiThread {
            onPageLoaded(this, url)
        }
    }

    /**
     * Only one custom view at a time. A second request is dismissed at once through its own
     * callback, and the first stays shown.
     */
    fun showCustomView(view: View?, onDismissCallback: (() -> Unit)?) {
        if (contentView3 != null) {
            onDismissCallback?.invoke()
            return
        }
        webView?.visibility = View.INVISIBLE
        if (hostActivity?.window?.decorView is ViewGroup) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val decor = hostActivity?.window?.decorView as ViewGroup
            // The view fills the decor view on black while the web view is hidden underneath it.
            view?.setBackgroundColor(0xFF000000.toInt())
            decor.addView(view, lp)
        }

        // Recorded even when the decor is not a ViewGroup, so later requests are refused until
        // this is cleared.
        contentView3 = view
        this.onDismissCallback = onDismissCallback
    }

    fun setKeepScreenOn(isShow: Boolean) {
        hostActivity?.runOnUiThread {
            updateCardVisibility(isShow, this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Returning from the Alipay login must not pause the web view
        if (!ARouterUtil.getALiLoginProvider()?.onALiLogin().toBooleanNonNull()) {
            webView?.onPause()
            LogUtils.logd("$logTag H5  onPause soure=" + h5Param?.source)
        }
    }

    override fun onResume() {
        super.onResume()
        // The Android 6 pool can hand this fragment a web view last bound to another owner. The
        // base context is swapped to this activity before initH5 and loadFirstUrl, so the
        // re-initialised page runs against the current activity. Without a MutableContextWrapper,
        // nothing is re-initialised.
        if (WebPools.isAndroid6()) {
            if (webView?.webViewInstance != this) {
                if (webView?.context is MutableContextWrapper) {
                    (webView?.context as MutableContextWrapper).baseContext =
                        activity
                    LogUtils.logd(
                        WebPools6.TAG
                                + " onResume  新建了 webview:" + (webView?.hashCode() ?: 0)
                    )
                    setPageVisible(false)
                    initH5()
                    loadFirstUrl()
                }
            }
        }
        webView?.onResume()

        // Resume reload waits for the view to exist and uses a 2000 ms delay.
        if (isViewCreated) {
            onResumeReload(false, 2000)
        }
        LogUtils.logd("$logTag H5  onResume soure=" + h5Param?.source)

        // Never cleared here, so it is answered with success on every resume.
        pendingJsCall?.let {
            dispatchJsCall(it, CallJsBean(), true)
        }
        // A pay callback still held on resume means no pay state arrived, so it is answered as
        // failed and dropped.
        if (callBean != null) {
            dispatchJsCall(callBean, CallJsBean(), false)
            callBean = null
        }
        if (payCallBean != null) {
            dispatchJsCall(payCallBean, CallJsBean(), false)
            payCallBean = null
        }
        // A login flow left unanswered is settled with the current login state rather than a fixed
        // result.
        if (loginCallBean != null) {
            dispatchJsCall(loginCallBean, CallJsBean(), isLogin())
            loginCallBean = null
            LogUtils.logd("$logTag wwyyLogin H5   onResume jsLoginCallBean=" + loginCallBean)
        }
        refreshOnResume()
        h5Param?.let {
            if (it.source == 4) {
                // The flag is reset before the dialog shows, so each live exit shows the notice
                // once.
                if (getSpf().getBoolean("spf_live_exit", false)) {
                    getSpf().putBoolean("spf_live_exit", false).commit()
                    val dialogTitle: BaseDialog =
                        TitltDialog(
                            "温馨提示",
                            "直播中断，主持人暂时离开直播间", "知道了",
                            listener = { popupView, bean ->

                            })
                    dialogTitle.show(hostActivity?.supportFragmentManager)
                }
            }
        }
        // Reapplied on every resume, since the permission setting may have changed while the page
        // was away.
        if (!appPermission.isNullOrEmpty()) {
            setAppPermission(this, appPermission!!)
        }
        reportState(jsCallInit, periodBean)
    }

    override fun onStop() {
        super.onStop()
        // Only clears keep-screen-on when this fragment set it, so a flag set elsewhere is left
        // alone.
        if (isError) {
            isError = false
            hostActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

}
