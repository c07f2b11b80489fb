package com.melrenia.des.base

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.MsgSaveNumBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.getUriFragment
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.viewShow
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import com.melrenia.des.widget.views.NavigationBar
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import java.util.Observer

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(),
    BaseH5View,
    Observer {

    private var aliPayCallBean: JsCallBean? = null

    private var appEventCallBean: JsCallBean? = null

    private var appWidgetJsCallBean: JsCallBean? = null

    /**
     * This aliases appEventCallBean, the callback notifyChatArrive reports to.
     */
    var pendingCallBean: JsCallBean?
        get()= appEventCallBean
        set(value) {
            appEventCallBean = value
        }

    open fun onPaySuccess(mJsCallPlayPaySuccessBean: JsCallPlayPaySuccessBean?) {}

    /**
     * 接口返回结果
     * @param jsCallBean  接口回调对象
     * @param bean 数据
     * @param isSuccess 是否成功
     */
    fun callbackResult(
        jsCallBean: JsCallBean?,
        bean: CallJsBean?,
        isSuccess:Boolean,
        beanList:List<MsgSaveNumBean>?=null){

        val callJsBean: BaseResult<Any>? =
            if (bean!=null){
                val callBean = BaseResult<Any>()
                if (isSuccess){
                    callBean.code="1"
                    callBean.message= SUCCESS_MESSAGE
                }
                else{
                    callBean.code="-1"
                    callBean.message= FAILURE_MESSAGE
                }
                callBean.data=bean
                callBean
            }
            else if (beanList!=null){
                val callBean = BaseResult<Any>()
                if (isSuccess){
                    callBean.code="1"
                    callBean.message= SUCCESS_MESSAGE
                }
                else{
                    callBean.code="-1"
                    callBean.message= FAILURE_MESSAGE
                }
                callBean.data=beanList
                callBean
            }
            else null
        // When both bean and beanList are given, bean wins and beanList is ignored. When both are
        // null, the payload serialized is a null result, but the success or fail callback is still
        // chosen by isSuccess.
        invokeJsCallback(isSuccess,jsCallBean, callJsBean.toJson())
    }

    protected fun toReportState(jsCallBean: JsCallBean?, periodBean: PeriodBaseBean?) {
        LogUtils.logd("toReportState $periodBean")
        if (jsCallBean != null && periodBean != null) {
            val result = BaseResult<PeriodBaseBean>()
            result.code = "1"
            result.message = SUCCESS_MESSAGE
            result.data = periodBean
            val beanJson = result.toJson()
            LogUtils.logd("toReportState $beanJson")
            invokeJsCallback(true, jsCallBean, beanJson)
        } else {
            // Any missing input is reported as a failure with an empty CallJsBean. If jsCallBean
            // itself is null, invokeJsCallback does nothing, so the page gets no answer.
            callbackResult(jsCallBean, CallJsBean(), false)
        }
    }

    private val observerMapLazy: Lazy<MutableMap<JsCallBean, Observer>> =
        lazy { HashMap<JsCallBean, Observer>() }


    private var callBean: JsCallBean? = null

    private var payResultCallBean: JsCallBean? = null

    private var openPageCallBean: JsCallBean? = null

    private var loginCallBean: JsCallBean? = null

    private var permissionCallBean: JsCallBean? = null

    private var mediaCallBean: JsCallBean? = null

    private var stateCallBean: JsCallBean? = null


    protected fun getShareCallBean() = shareCallBean
    private var shareCallBean: JsCallBean? = null
    fun getCallBean() = callBean
    fun setMediaCallBean(bean: JsCallBean?) {
        mediaCallBean = bean
    }

    protected fun getAuxCallBean() = auxCallBean
    protected fun setAuxCallBean(bean: JsCallBean?) {
        auxCallBean = bean
    }

    private var auxCallBean: JsCallBean? = null

    protected fun setAliPayCallBean(h0: JsCallBean?) {
        aliPayCallBean = h0
    }

    protected fun setPayResultCallBean(i0: JsCallBean?) {
        payResultCallBean = i0
    }

    fun getOpenPageCallBean() = openPageCallBean
    fun setLoginCallBean(bean: JsCallBean?) {
        loginCallBean = bean
    }

    protected fun setStateCallBean(bean: JsCallBean?) {
        stateCallBean = bean
    }

    protected fun setAppWidgetJsCallBean(bean: JsCallBean?) {
        appWidgetJsCallBean = bean
    }

    var binding: FragmentH5Binding? =null
        private set

    companion object{
        var code: Int = 0
            private set
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
        /**
         * These are read from BaseApplication.instance when the companion is first initialised, so
         * the application instance must exist by then.
         */
        private val SUCCESS_MESSAGE: String = BaseApplication.instance.getString(R.string.state_success)
        private val FAILURE_MESSAGE: String = BaseApplication.instance.getString(R.string.state_success_no)
    }

    private var h5Param: H5ParamBean? = null

    private var ready: Boolean = false

    private var pageFinished: Boolean = false

    private var hasLoadStarted: Boolean = false

    private var url: String? = null

    private var currentScrollY: Int = 0

    private var tagName: String? = null

    private var shareBean: JsCallShareBean? = null

    private var blankCheckEnabled: Boolean = false

    private val enableAcceleration: Boolean = false

    private val layoutId: Int = R.layout.fragment_h5

    private val defaultVolume: Int = 0

    private var hasPendingLoad: Boolean = false

    private var scrollListenerList: List<OnScrollChangeListener2> = ArrayList()

    open fun refresh(orgUrl: String){

        LogUtils.logd("$logTag refresh orgUrl=$orgUrl onFinishWaitUrl=$onFinishWaitUrl")
        // A URL queued in onFinishWaitUrl takes precedence over orgUrl and is cleared here, so it
        // is used for one refresh only.
        url= if (onFinishWaitUrl.isNullOrEmpty()) rewriteUrlForApp(orgUrl)
        else{
            val url=rewriteUrlForApp(onFinishWaitUrl!!)
            onFinishWaitUrl=null
            url
        }
        // The colour stored by setBackgroundTransparent is reapplied, because the binding may not
        // have existed when it was first set.
        setBackgroundTransparent(backgroundColor)
        webView=createPlayer(url.empty,getHostActivity())

        //滚动监听
        webView?.apply {
            setOnScrollChangeListener(object : OnScrollChangeListener2 {
                override fun onOverScrolled(
                    scrollX: Int,
                    scrollY: Int,
                    clampedX: Boolean,
                    clampedY: Boolean,
                    view: View?,
                ) {
                    onScrollLeft(clampedX)
                    // C(true) is called only when the last overScrollBy saw deltaY < 0, the
                    // vertical scroll is clamped at an edge, and setOverScrollAllowed(true) was
                    // called. Source 60 never gets it.
                    if (ready && clampedY && isReload()) {
                        if (getH5Param()?.source!=60) getRefreshLayout()?.C(true)
                    }
                    // An exception from one listener is swallowed, but it ends the loop, so later
                    // listeners miss that event.
                    try {
                        for (scrollListener in getScrollListeners()) {
                            scrollListener.onOverScrolled(
                                scrollX,
                                scrollY,
                                clampedX,
                                clampedY,
                                view
                            )
                        }
                    } catch (ex: Exception) {
                    }
                }

                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {

                    // Kept up to date on every scroll, and also forwarded to the interceptor with
                    // event 700.
                    currentScrollY = scrollY
                    // 700：通知页面滚动位置
                    getInterceptor()?.invoke(700, JsCallParamsBean().apply {
                        this.scrollY=scrollY
                    })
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
                    view: View?,
                ) {
                    //我们把手指向上移动的距离定义为正值，反之，为负值。
                    ready=deltaY<0

                    if (!ready) {//只限制向下滑动
                        if (getH5Param()?.source!=60) getRefreshLayout()?.C(false)
                    }

                }
            })
        }


        // The web view is created before these calls, so any C(true) that follows comes from the
        // scroll callbacks above.
        refreshLayout2?.C(false)
        refreshLayout2?.B(false)
    }

    //下来刷新控件
    private var refreshLayout2: SmartRefreshLayout? = null

    fun getRefreshLayout(): SmartRefreshLayout? {
        return refreshLayout2
    }

    private var lastUrl: String? = null

    private var popupWindow: BasePopupWindow? = null
    private var containerLayout: FrameLayout? = null
    private var contentView3: View? = null
    private var fullScreenContainer: FrameLayout? = null
    private var onDismissCallback: (() -> Unit)? = null

    private var webView: WebController? = null

    private var logTag: String? = null

    fun getObserverMap(): Map<JsCallBean, Observer> {
        return observerMapLazy.value
    }

    fun getLogTag(): String? {
        return logTag
    }

    fun stopRefresh() {
        refreshLayout2?.j()
    }

    fun notifyChatArrive() {

        val baseResult = BaseResult<String>().apply {
            message="focus"
        }
        // Only message is set on the inner result, and it is embedded as data in a hand-built
        // envelope whose message is also "focus".
        val beanJson ="{\"message\":\"focus\",\"data\":${baseResult.toJson()}}"
        LogUtils.logd("wwyyAppEventReceive MSG_CHAT_ARRIVE $beanJson")
        invokeJsCallback(true,appEventCallBean,beanJson)

    }

    private var onDarkModeChanged: ((Boolean) -> Unit)? = null
    private var onFinishWaitUrl: String? = null
    private var periodBean: PeriodBaseBean? = null

    fun setParamsBean(bean: JsCallParamsBean?){
        callParams= bean
    }

    fun getLoginCallback(): ((Boolean) -> Unit)?{
        return onDarkModeChanged
    }

    open fun getUrlInterceptor(): ((Any) -> Boolean)? {
        return fallbackCallback
    }

    protected fun getPeriodBean(): PeriodBaseBean? {
        return periodBean
    }

    fun getPopupWindow(): BasePopupWindow? {
        return popupWindow
    }

    fun getCustomViewContainer(): FrameLayout?{
        return containerLayout
    }

    protected fun getH5Param(): H5ParamBean?{
        return h5Param
    }

    open fun getShareBean(): JsCallShareBean? {
        return shareBean
    }

    protected fun getNavigationBar(): NavigationBar? {
        return navigationBar
    }

    protected fun getWebView(): WebController? {
        return webView
    }

    open fun onTypeChanged(type:Int){
        LogUtils.logd("addObserverType  $this")
    }

    override fun onContentViewCreated(stateview: View?) {
        super.onContentViewCreated(stateview)
        // A null view leaves binding null, so every binding access stays null-safe.
        if (stateview==null) return
        binding=FragmentH5Binding.bind(stateview)

    }

    override fun isBlankCheckEnabled(): Boolean {
        return blankCheckEnabled
    }

    override fun isAccelerationEnabled(): Boolean {
        return enableAcceleration
    }

    override fun initData() {
        super.initData()
        // The first URL is loaded only when none is set yet and the page is visible. Tab pages
        // always run initH5; other pages run it only when no load is pending.
        if (url.isNullOrEmpty() && isPageVisible()) {
            loadFirstUrl()
        }
        if (h5Param?.isTabPage.toBooleanNonNull() || !hasPendingLoad) {
            initH5()
        }
    }

    override fun onLoginSuccess(userInfo: UserInfoBean?) {
        callbackResult(loginCallBean, CallJsBean(), true)
        showToast("\u767b\u5f55\u6210\u529f")
        eventPostLogin(userInfo)
        // isReByOut = true forces the reload even if no page load has started.
        onResumeReload(true, 7000)
    }

    private var navigationBar: NavigationBar? = null


    fun checkUrlJump(str: String?): Boolean {
        //拦截对应链接
        LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext ")

        // In this mode every intercepted URL is loaded into the current web view, then
        // closeWebPage runs, and the URL is always reported as handled.
        if (isAccelerated){
            webView?.loadUrl(str)
            LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext loadUrl return ")
            closeWebPage()
            return true
        }

        val samePage =isSamePage(str,url)

        LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext $samePage return")

        // Same path and fragment (query and host ignored) lets the WebView handle the navigation
        // itself.
        if (samePage) return false

        val isToMain = getUrlType(str)
        LogUtils.logd("${logTag} toCheckGoNext $str" +
                " H5 拦截2 shouldOverrideUrlLoading" +
                " isToMain=$isToMain" +
                " isTabPage=${h5Param?.isTabPage.toBooleanNonNull()}")


        return when {
            str?.startsWith("tel://")?.toBooleanNonNull() == true -> {
                str?.let {
                    context?.let { con ->
                        SystemUtil.callPhone(
                            con,
                            it.replace("tel://", "", true)
                        )
                    }
                }
                return true
            }
            str?.startsWith("wwyy://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                // Routing is posted to the UI thread. If there is no host activity the URL is
                // dropped but still reported as handled.
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //咨询
            str?.startsWith("talk://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //倾听
            str?.startsWith("listener://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //专业版排班
            str?.startsWith("wzhprofessional://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }

            //微信、支付宝
            str?.startsWith("weixin://")?.toBooleanNonNull() == true || str?.startsWith("alipays://")?.toBooleanNonNull() == true -> {
                // A launch failure, such as no app for the scheme, is swallowed. Returning true
                // keeps the WebView from trying to load the scheme itself.
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }

            str?.startsWith("mailto://")?.toBooleanNonNull() == true -> {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }
            str?.startsWith("dianping://")?.toBooleanNonNull() == true -> {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }

            // Remote PDFs open in the bundled asset viewer, with the URL encoded so it travels as
            // one query parameter. Local file: PDFs fall through to the remaining checks.
            str?.endsWith(".pdf").toBooleanNonNull() &&
                    !str?.startsWith("file:").toBooleanNonNull() -> {

                // 用本地 pdf 查看页打开
                val encodedUrl =  android.net.Uri.encode(str, "UTF-8")
                val pdfViewerUrl = "file:///android_asset/pdf_viewer.html?url=$encodedUrl"
                pdfViewerUrl.jumpUrlWeb(getHostActivity(), source = 800)
                return true
            }
            // Only tab pages open other pages through openWithParams. Elsewhere, returning false
            // lets the WebView navigate in place.
            isToMain == -1 -> {
                //调转其他webView页面判断页面有无可以跳转
                return if (h5Param?.isTabPage.toBooleanNonNull()&&!samePage){
                    val bean=JsCallParamsBean()
                    bean.url=str
                    openWithParams(bean)
                    true
                }else false
            }
            // Type 40 is consumed with no further action.
            isToMain==40->{
                true
            }

            else -> {
                false
            }
        }
    }


    private val matisseLauncherLazy: Lazy<ActivityResultLauncher<Matisse>> =
        lazy { registerForActivityResult(MatisseContract()) { } }



    fun getMatisseLauncher(): ActivityResultLauncher<Matisse>{
        return matisseLauncherLazy.value
    }

    private var handler: Handler? = null

    private var filePathCallback: ValueCallback<Array<android.net.Uri>>? = null

    fun onResumeReload(isReByOut:Boolean,source:Int){
        LogUtils.logd("${logTag} H5  onResume reloadUrl 1s内是否有刷新任务=${handler?.hasMessages(8584).toBooleanNonNull()}  isReByOut=$isReByOut isReload=$hasLoadStarted source=$source $lastUrl")
        // Message 8584 marks a reload scheduled within the last second, so repeated calls in that
        // window are ignored.
        if (handler?.hasMessages(8584).toBooleanNonNull()) return
        LogUtils.logd("${logTag} H5  onResume reloadUrl isReByOut=$isReByOut isReload=$hasLoadStarted $lastUrl")
        // Reloads only after some load has started, unless the caller forces it.
        if (hasLoadStarted||isReByOut){
            // removeMessages runs inside apply, before this message is queued. Any earlier pending
            // message with what = defaultVolume is therefore replaced, not duplicated.
            handler?.sendMessageDelayed(Message().apply {
                what =defaultVolume
                handler?.removeMessages(defaultVolume)
            },15000)
            handler?.sendEmptyMessageDelayed(8584,1000L)
            // The actual reload waits 500 ms. Clearing lastUrl afterwards keeps the next URL from
            // being compared against the one from before the reload.
            handler?.postDelayed({
                webView?.reload()
                lastUrl=null
            },500L)
        }
    }

    open fun setScrollListener(t0: (Int, JsCallParamsBean) -> Boolean) {
        scrollListener=t0
    }

    open fun getOnEventListener(): ((String, Int) -> Boolean)? {
        return onEventCallback
    }

    fun setTag(s: String?) {
        tagName=s
    }

    private var backgroundColor=0
    fun setBackgroundTransparent(transparent: Int) {
        // Stored so that refresh can reapply it once the binding exists.
        backgroundColor=transparent
        binding?.webContainer?.setBackgroundColor(transparent)
    }

    private var commentVisible=false
    fun setOverScrollAllowed(z: Boolean) {
        commentVisible=z
    }


    fun getCurrentUrl(): String? {
        return url
    }

    fun isReload(): Boolean {
        return commentVisible
    }

    protected fun setPageFinished(z: Boolean) {
        pageFinished=z
    }

    private var isAccelerated=false

    private var callParams: JsCallParamsBean? = null

    private var scrollListener: ((Int, JsCallParamsBean) -> Boolean)? = null

    private var onEventCallback: ((String, Int) -> Boolean)? = null

    private var fallbackCallback: ((Any) -> Boolean)? = null

    fun updateCloseIcon() {
        webView?.let { web ->
            if (!h5Param?.isTabPage.toBooleanNonNull()) {
                if (h5Param?.source == 101) {
                    navigationBar?.tvNavbarRight?.viewShow(!web.canGoBack())
                    if (navigationBar?.isVisiable().toBooleanNonNull()) {
                        navigationBar?.setCloseIconVisible(web.canGoBack())
                    }
                } else {
                    if (navigationBar?.isVisiable().toBooleanNonNull()) {
                        navigationBar?.setCloseIconVisible(web.canGoBack())
                    }
                }
            }
        }
    }

    fun isSamePage(str: String?, otherUrl: String?): Boolean {
        val uri = Uri.parse(str)
        val path = uri.path.empty
        val uriFragment = uri.getUriFragment()
        val otherUri = Uri.parse(otherUrl)
        val otherPath = otherUri.path.empty
        val otherUriFragment = otherUri.getUriFragment()
        LogUtils.logd("$logTag H5 path \n$path==$otherPath  \n$uriFragment==$otherUriFragment ")
        return path == otherPath && uriFragment == otherUriFragment
    }

    fun hideCustomView() {
        // No-op when no custom view is shown. Otherwise the web view is restored before the custom
        // view is removed from the decor view, and the dismiss callback runs last.
        if (contentView3 == null) return
        webView?.visibility = View.VISIBLE
        val decorView = getHostActivity()?.window?.decorView
        if (decorView is ViewGroup) {
            (getHostActivity()?.window?.decorView as ViewGroup).removeView(contentView3)
        }
        fullScreenContainer = null
        contentView3 = null
        onDismissCallback?.invoke()
    }

    fun invokeJsCallback(isSuccess: Boolean, jsCallBean: JsCallBean?, beanJson: String?) {
        if (jsCallBean != null) {
            // The success or failure callback is picked from the bean. Evaluation is posted to the
            // UI thread because WebView calls must run there. A null bean sends nothing.
            var callbackUrl = if (isSuccess) jsCallBean.successCb else jsCallBean.failCb
            getHostActivity()?.runOnUiThread { evaluateJsWithUrl(callbackUrl, beanJson, this) }
        }
    }
}
