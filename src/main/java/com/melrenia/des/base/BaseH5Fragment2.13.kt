package com.melrenia.des.base

import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.ImageLoadUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.newThread
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero

import d4.g_2
import java.util.Observer

import kotlin.jvm.internal.Ref

import p4.d_2

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    private var url: String? = null
    private var pageState = 0
    var handler: Handler? = null
    private var viewDidAppearJsCall: JsCallBean? = null
    private var jsCallLoadFinish: JsCallBean? = null
    private var logTag: String? = null
    private val defaultFlag: Int
    private val cameraRequestCode: Int
    private val albumRequestCode: Int
    private var statusMsgId = 0
    private val commentMessageWhat: Int
    private val primaryDelegate: d_2<*>
    private val secondaryDelegate: d_2<*>

    inner class BaseJavaScriptinterface {
        @JavascriptInterface
        fun wwyyPhotoBrowser(param: String) {
            val param2 = param.fromJson(JsCallBean::class.java)
            val photoParams = Ref.ObjectRef<JsCallPhotoBrowserBean?>()
            photoParams.element =
                param2?.params?.let { it.fromJson(JsCallPhotoBrowserBean::class.java) }
            if (photoParams.element != null) {
                hostActivity?.runOnUiThread { handlePhotoBrowser(this@BaseH5Fragment2, photoParams) }
            }
            handleCallResult(param2, CallJsBean(), true)
        }

        @Synchronized
        @JavascriptInterface
        fun wwyyPreloadMeditationAudio(param: String) {
            loadUrlNow(param)
        }

        @JavascriptInterface
        fun wwyyQuestion(param: String) {
            LogUtils.logd(logPrefix + "   wwyyQuestion=" + param)
            questionJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            val textCountParams = Ref.ObjectRef<ARouterParamBean?>()
            textCountParams.element =
                questionJsCall?.params?.let { it.fromJson(ARouterParamBean::class.java) }
            if (textCountParams.element?.textCount.toIntOrZero() == 0) {
                textCountParams.element?.textCount = 1000
            }
            hostActivity?.runOnUiThread { handleQuestion(textCountParams, this@BaseH5Fragment2) }
        }

        @JavascriptInterface
        fun wwyySavePicture(param: String) {
            LogUtils.logd("wwyySavePicture " + logPrefix + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val shareBean = Ref.ObjectRef<JsCallShareBean?>()
            shareBean.element =
                bean.element?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                handleSavePicture(
                    shareBean,
                    this@BaseH5Fragment2,
                    bean
                )
            }
        }

        @JavascriptInterface
        fun wwyySendAgreement(param: String) {
            LogUtils.logd("wwyySendAgreement=" + param)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            eventPost(1000, paramsBean)
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetAppRight(param: String) {
            LogUtils.logd(logPrefix + "   wwyySetAppRight=" + param)
            val callBean = Ref.ObjectRef<JsCallBean>()
            callBean.element = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                callBean.element.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            val router = Ref.ObjectRef<Any?>()
            router.element = paramsBean.element?.router
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                handleAppRight(
                    this@BaseH5Fragment2,
                    paramsBean,
                    router,
                    callBean
                )
            }
            handleCallResult(callBean.element, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetAppToken(param: String) {
            LogUtils.logd("wwyySetAppToken " + logPrefix + "  " + param)
            setKeepScreenOn(false)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val appToken = SecureStore.getString(SecureStore.appTokenKey())
            val authToken = SecureStore.getString(SecureStore.authTokenKey())
            val callBean = CallJsBean()
            callBean.appToken = appToken
            callBean.authToken = authToken
            handleCallResult(bean, callBean, true)
        }

        @JavascriptInterface
        fun wwyySetCalendarRemind(param: String) {
            LogUtils.logd("wwyySetCalendarRemind " + logPrefix + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                bean.element?.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            hostActivity?.runOnUiThread {
                handleCalendarRemind(
                    this@BaseH5Fragment2,
                    paramsBean,
                    bean
                )
            }
        }

        @JavascriptInterface
        fun wwyySetDarkMode(param: String) {
            LogUtils.logd(logPrefix + " DarkMode  wwyySetDarkMode=" + param)
            darkModeJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                darkModeJsCall?.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            if (paramsBean.element?.remember.toBooleanNonNull()) {
                SecureStore.putBoolean("spf_night_mode", paramsBean.element?.type.toBooleanNonNull())
            }
            SecureStore.putBoolean("spf_night_mode_no_remember", paramsBean.element?.type.toBooleanNonNull())
            if (!h5Param?.mode.toBooleanNonNull()) {
                this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                    handleDarkMode(
                        this@BaseH5Fragment2,
                        paramsBean
                    )
                }
            }
            handleCallResult(darkModeJsCall, CallJsBean(), true)
            handleCallResult(
                jsCallLoadFinish,
                CallJsBean().apply { type = SecureStore.isNightMode().toInt() },
                true
            )
        }

        @JavascriptInterface
        fun wwyySetNavBar(param: String) {
            LogUtils.logd("wwyySetNavBar " + logPrefix + "  " + param)
            val bean = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element = bean?.params.fromJson(JsCallParamsBean::class.java)
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                handleNavBar(
                    this@BaseH5Fragment2,
                    paramsBean
                )
            }
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetStatusBar(param: String) {
            LogUtils.logd("wwyySetStatusBar " + logPrefix + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element = bean.element?.params.fromJson(JsCallParamsBean::class.java)
            this@BaseH5Fragment2.hostActivity?.runOnUiThread { applyStatusBar(paramsBean, this@BaseH5Fragment2, bean) }
        }

        @JavascriptInterface
        fun wwyySetTitle(param: String) {
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val title =
                bean.params.fromJson(JsCallParamsBean::class.java)?.title
            this@BaseH5Fragment2.hostActivity?.runOnUiThread { applyTitle(this@BaseH5Fragment2, title, param) }
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySharePicture(param: String) {
            LogUtils.logd("wwyySharePicture " + logPrefix + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean>()
            bean.element = GsonUtil.fromJson(param, JsCallBean::class.java)
            val shareBean = Ref.ObjectRef<JsCallShareBean?>()
            shareBean.element =
                bean.element.params?.let { it.fromJson(JsCallShareBean::class.java) }
            newThread { handleJsBridgePicture(shareBean, this@BaseH5Fragment2, bean) }
        }

        @JavascriptInterface
        fun wwyyShowText(param: String) {
            LogUtils.logd("wwyyShowText " + logPrefix + "  " + param)
            val bean = param.fromJson(JsCallBean::class.java)
            val params = Ref.ObjectRef<JsCallParamsBean?>()
            params.element = bean?.params.fromJson(JsCallParamsBean::class.java)
            // Prepare the text off the main thread, then show it on the main thread
            g_2.F("").T(m4.a_2.c())
                .G { handleTextParams(params) }
                .J(f4.a_2.a())
                .Q({ handleTextClick(it, this@BaseH5Fragment2, params) },
                    { t: Throwable? ->
                        LogUtils.logd("wwyyShowText Error " + t?.message)
                    })
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySwitchTab(param: String) {
            LogUtils.logd("wwyySwitchTab=" + param)
            val bean: JsCallBean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            if (paramsBean != null) {
                val url = paramsBean.url
                if (url != null) {
                    applyJsCallParams(paramsBean, 1)
                    // The handler receives the tab url after a 500 ms delay
                    val message = Message()
                    message.what = switchTabWhat
                    message.obj = url
                    handler?.sendMessageDelayed(message, 500L)
                }
            }
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyToTop(param: String) {
            toTopJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
        }

        @JavascriptInterface
        fun wwyyTransmitData(param: String) {
            LogUtils.logd("wwyyTransmitData " + logPrefix + "  " + param)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                handleTransmitData(
                    this@BaseH5Fragment2,
                    param
                )
            }
            handleCallResult(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyViewDidAppear(param: String) {
            LogUtils.logd("wwyyViewDidAppear$param")
            viewDidAppearJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            handleCallResult(viewDidAppearJsCall, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyWechatLogin(param: String) {
            wechatLoginJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                wechatLoginByAuth()
            }
        }

        @JavascriptInterface
        fun wwyyWechatShare(param: String) {
            LogUtils.logd("wwyyWechatShare onPage " + logPrefix + "  " + param)
            wechatShareJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            wechatShareJsCall?.transaction = ImageLoadUtil.buildTransaction(null)
            shareBean = wechatShareJsCall?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            shareBean?.let { callShareBean ->
                hostActivity?.runOnUiThread { handleShareType(callShareBean, this@BaseH5Fragment2) }
            }
        }

        @JavascriptInterface
        fun wwyyWechatSubscribeMessage(param: String) {
            LogUtils.logd("wwyyWechatSubscribeMessage$param")
            wAppId = GsonUtil.fromJson(param, JsCallBean::class.java)
            val bean = Ref.ObjectRef<JsCallShareBean?>()
            bean.element =
                wAppId?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            hostActivity?.runOnUiThread {
                handleSubscribe(bean)
            }
        }

    }

    companion object {
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
        val DEFAULT_REQUEST_CODE: Int

        private val SUCCESS_MESSAGE: String

        private val FAILURE_MESSAGE: String
    }

}
