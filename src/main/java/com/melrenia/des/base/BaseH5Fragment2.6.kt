package com.melrenia.des.base

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.common.arouter.WzhProvider
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.connectMqtt
import com.melrenia.des.common.http.reportConversion
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.JsPayStateBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.common.web.PayResult
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.views.NavigationBar
import res.LayoutIds
import res.StringIds
import java.util.Observer

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    companion object {
        /** Request code of the multi-file chooser. */
        val fileChooserRequestCode: Int
        private val SUCCESS_MESSAGE: String
        private val FAIL_MESSAGE: String
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

    private var h5Param: H5ParamBean? = null
    private var url: String? = null

    private var count = 0
    private var filePathCallback: ValueCallback<Array<Uri>?>? = null
    private var handler: Handler? = null
    private var navigationBar: NavigationBar? = null
    private var lastCallBean: JsCallBean? = null
    private var callBean120: JsCallBean? = null
    private var callBean140: JsCallBean? = null
    private var callBean130: JsCallBean? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var customView: View? = null
    private var fileChooserCallback: ValueCallback<Uri?>? = null
    private var loaded = false
    private var logTag: String? = null

    /** Request code of the single-file chooser. */
    private val singleFileChooserRequestCode: Int
    private var initialized = false
    private val extraRequestCode: Int

    private val layoutId: Int = LayoutIds.fragment_h5
    override fun getLayout(): Int = layoutId

    override fun initView(inflater: View) {
        super.initView(inflater)
        getMatisseLauncher()
        h5Param = arguments?.getSerializable("intent_param") as? H5ParamBean
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                this@BaseH5Fragment2.onHandleMessage(msg)
                when {
                    msg.what == msgDismissLoading -> postCommentBean?.popLoading?.dismissAllowingStateLoss()

                    msg.what == msgFinishActivities -> {
                        val path = Uri.parse(msg.obj as String).path
                        AppManager.finishActivitiesForTop(path)
                    }

                    msg.what == msgFinishRefresh -> this@BaseH5Fragment2.closeWebPage()

                    msg.what == msgPayResult -> {
                        val bean = msg.obj as JsPayStateBean
                        val payResult = PayResult(bean.map)
                        payResult.parse()
                        val resultStatus = payResult.resultStatus
                        val callJs = CallJsBean()
                        callJs.orderNo = bean.jsPaypay?.orderNo
                        callJs.tradeType = bean.jsPaypay?.tradeType
                        if (getHostActivity()?.isDestroyed.toBooleanNonNull()) return

                        val msgStr = when (resultStatus) {
                            "6001" -> getString(StringIds.toast_pay_cancel)
                            "9000" -> {
                                val text = getString(StringIds.toast_pay_success)
                                bean.isSuccess = true
                                text
                            }

                            else -> getString(StringIds.toast_pay_falue)
                        }
                        logPay(callJs.orderNo.getEmpty(), bean.jsPaypay?.price.getEmpty(), bean)
                        if (msgStr.isNotEmpty()) showToast(msgStr)
                        callBackJs(bean.jsCallBean, callJs, resultStatus == "9000")
                        callBackJs(getPayCallBean(), callJs, resultStatus == "9000")
                    }

                    msg.what == msgWhiteScreen && this@BaseH5Fragment2.isBlankCheckEnabled() -> {
                        UpLogHelper.uploadLog("白屏出现，15s后刷新", "10001")
                        if (ApiH5.isDebug) {
                            this@BaseH5Fragment2.showToast("reloadUrl 白屏出现，15s后刷新")
                        }
                        getWebView()?.reload()
                    }
                }
            }
        }
        backgroundColor = h5Param?.bgcolor.toIntOrZero()

        if (h5Param?.isTabPage.toBooleanNonNull()) {
            if (BaseMainActivity.isRunning()) {
                if (url.isNullOrEmpty() && isReadyToLoad()) {
                    initH5()
                }
                if (!h5Param?.isTabPage.toBooleanNonNull()) loadFirstUrl()
            }
        } else {
            if (url.isNullOrEmpty() && isReadyToLoad()) {
                initH5()
            }
            loadFirstUrl()
        }
    }

    open fun isPageVisible() = isFirstLoad
    private var isFirstLoad: Boolean = false
    protected fun isReady(): Boolean = ready
    private var ready: Boolean = false
    open fun setPageVisible(v: Boolean) {
        isFirstLoad = v
    }

    fun reloadOnUiThread() {
        getHostActivity()?.runOnUiThread {
            getWebView()?.reload()
        }
    }

    fun isBlankCheckEnabled(): Boolean {
        return blankCheckEnabled
    }

    fun setBlankCheckEnabled(value: Boolean) {
        blankCheckEnabled = value
    }

    private var blankCheckEnabled = false

    open fun setShareBean(value: JsCallShareBean?) {
        shareBean = value
    }
    private var shareBean: JsCallShareBean? = null

    private var backgroundColor = 0

    protected fun setShareCallBean(jsCallBean: JsCallBean?) {
        shareCallBean = jsCallBean
    }

    private var shareCallBean: JsCallBean? = null
    open fun getUrlType(url: String?) = -1

    fun setPendingCallBean(pendingCallBean: JsCallBean?) {
        this.pendingCallBean = pendingCallBean
    }

    private var pendingCallBean: JsCallBean? = null

    fun setCallBean(jsCallBean: JsCallBean?) {
        callBean = jsCallBean
    }

    private var callBean: JsCallBean? = null

    open fun getInterceptor(): ((Int, JsCallParamsBean?) -> Boolean)? {
        return interceptor
    }

    private var interceptor: ((Int, JsCallParamsBean?) -> Boolean)? = null
    fun onScrollLeft(scrolledLeft: Boolean) {
        this.scrolledLeft = scrolledLeft
    }

    fun dismissPopupIfShowing(): Boolean {
        if (null != popupWindow && popupWindow?.isShowing.toBooleanNonNull()) {
            popupWindow?.dismiss()
            return false
        }
        return true
    }

    fun setPopupWindow(popupWindow: BasePopupWindow?) {
        this.popupWindow = popupWindow
    }

    private var popupWindow: BasePopupWindow? = null
    private var scrolledLeft = false

    private var isAccelerated = false
    fun setLoading(p: Boolean) {
        isAccelerated = p
    }

    private var webView: WebController? = null

    /**
     * Wraps [beanJson] into a result message and passes it to the success or fail callback of [jsCallBean].
     */
    fun callJsWithMessage(isSuccess: Boolean, jsCallBean: JsCallBean?, beanJson: String?) {
        var string: String
        if (jsCallBean != null) {
            var url: String?
            if (isSuccess) {
                url = jsCallBean.successCb
                string = "{\"message\":\"$SUCCESS_MESSAGE\",\"code\":1,\"data\":$beanJson}"
            } else {
                url = jsCallBean.failCb
                string = "{\"message\":\"$FAIL_MESSAGE\",\"code\":-1,\"data\":$beanJson}"
            }
            getHostActivity()?.runOnUiThread {
                getWebView()?.loadUrl("javascript:$url($string)")
            }
        }
    }

    fun closeWebPage() {
        isAccelerated = false
        refreshLayout?.t(false)
    }

    fun dispatchTouchEvent(ev: MotionEvent?) {}

    fun logPay(orderid: String, price: String, jsPayStateBean: JsPayStateBean?) {
        if (jsPayStateBean?.isSuccess.toBooleanNonNull()) {
            val map = HashMap<String, String>()
            val userInfo: UserInfoBean? = UserSession.getUserInfo()
            map["userid"] = userInfo?.userKey.getEmpty()
            map["orderid"] = orderid
            map["amount"] = (price.toIntOrZero().toDouble() / 100).toString()
            val property = UpPropertyBean()
            val currentUser: UserInfoBean? = UserSession.getUserInfo()
            property.userKey = currentUser?.userKey
            property.unionid = currentUser?.unionid
            property.price = price
            val oaid = getSpf().getString("spf_safe_oaid_Only", "")
            LogUtils.logd("firstRegister oaid=$oaid ")
            property.oaid = oaid
            UpLogHelper.uploadEvent("app_pay_success", "app_成功付费", "loginindex", property)
            MobclickAgent.onEvent(getHostActivity(), "__finish_payment", map)
            val provider: WzhProvider? = ARouterUtil.getWzhProvider()
            provider?.miLog("APP_PAY", price)
            reportConversion("purchase_money", price, "PURCHASE")
            val mqttProvider: MqttProvider? = ARouterUtil.getMqttProvider()
            if (!mqttProvider?.isConnect().toBooleanNonNull()) {
                connectMqtt { }
            }
        }
        getInterceptor()?.invoke(401, null)
    }

    /**
     * Handles the back key: closes a showing popup, a custom view or goes back in the web history.
     * Returns false when the key was not consumed here.
     */
    fun handleBack(): Boolean {
        if (getHostActivity()?.isDestroyed.toBooleanNonNull()) {
            return false
        }
        if (dismissPopupIfShowing()) {
            if (customView != null) {
                hideCustomView()
                return true
            }
            if (webView?.canGoBack().toBooleanNonNull()) {
                onGoBack()
                return webView?.back().toBooleanNonNull()
            }
            return false
        }
        return true
    }

    fun setRightButton(iconRes: Int, onClickListener: () -> Unit) {
        navigationBar?.setRightBtnIcon(iconRes)
        navigationBar?.setNavBarRightBtnImgListener { onClickListener() }
        if (getHostActivity() is TitleActivity<*>) {
            val bean = JsCallParamsBean()
            bean.imgRes = iconRes
            (getHostActivity() as TitleActivity<*>).setRightMenu(bean) { onClickListener() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.logd("$logTag onActivityResult requestCode=$requestCode   resultCode=$resultCode ")
        if (requestCode == 120) {
            if (resultCode == 121) {
                callBackJs(callBean120, CallJsBean(), true)
            } else {
                callBackJs(callBean120, CallJsBean(), false)
            }
            callBean120 = null
        } else if (requestCode == singleFileChooserRequestCode && resultCode == -1) {
            val uri = data?.data
            Log.e("Tag", "Path:$uri")
            fileChooserCallback?.onReceiveValue(uri)
            fileChooserCallback = null
        }
        if (requestCode == singleFileChooserRequestCode) {
            if (fileChooserCallback == null) return
            if (data == null) {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            } else {
                val uri = data.data
                if (uri != null) {
                    fileChooserCallback?.onReceiveValue(uri)
                    fileChooserCallback = null
                }
            }
        } else if (requestCode == fileChooserRequestCode) {
            val callback = filePathCallback
            if (callback != null) {
                if (data != null) {
                    if (data.data != null) {
                        val uris = arrayOf(data.data!!)
                        filePathCallback?.onReceiveValue(uris)
                    } else {
                        filePathCallback?.onReceiveValue(null)
                    }
                } else {
                    callback.onReceiveValue(null)
                }
                filePathCallback = null
            }
        } else if (requestCode == 130) {
            if (resultCode == -1) {
                val result = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                callJs(true, callBean130, result)
            } else {
                callJs(false, callBean130, null)
            }
        } else if (requestCode == 140) {
            if (resultCode == -1) {
                val result = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                callJs(true, callBean140, result)
            } else {
                callJs(false, callBean140, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onDestroyView() {
        LogUtils.logd("$logTag H5  onDestroyView")
        handler?.removeCallbacksAndMessages(null)
        handler = null
        onTypeChanged(2)
        webView?.release(0)
        super.onDestroyView()
        releaseResources()
    }
}
