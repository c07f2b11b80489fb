package com.melrenia.des.base

import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.CourseDetailBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.PeriodBean
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.model.VoiceSuccessBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.byARouter
import com.melrenia.des.utils.createPhoto
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.openNotify
import com.melrenia.des.utils.saveImg
import com.melrenia.des.utils.setAppRightOnActivity
import com.melrenia.des.utils.showTipPermission
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import java.util.Observable
import java.util.Observer

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {
    private var hasLoadStarted = false
    private var hasPendingUrl = false
    private var pageState = 0
    private var webController: WebController? = null
    private var binding: FragmentH5Binding? = null
    private var h5Param: H5ParamBean? = null
    private var jsCallInit: JsCallBean? = null
    private var appEventCallBean: JsCallBean? = null
    private var pendingJsCall: JsCallBean? = null
    private var currentCallBean: JsCallBean? = null
    private var shareCallBean: JsCallBean? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var handler: Handler? = null
    private var scrollChangeListeners: List<OnScrollChangeListener2>? = null

    // 播放
    private var periodBean: PeriodBaseBean? = null

    private var commentVisible = false

    private val navBarHeight: Int
    private val statusBarHeight: Int

    companion object {
        fun getSuccessCode(): Int = successCode

        fun getPlayPaySuccessBean(): JsCallPlayPaySuccessBean? = playPaySuccessBean

        fun setPlayPaySuccessBean(bean: JsCallPlayPaySuccessBean?) {
            playPaySuccessBean = bean
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        if (arg != null && arg is MessageEvent) {
            when (arg.what) {
                23 -> {
                    if (arg.msg is VoiceStateBean) {
                        val bean = arg.msg as VoiceStateBean
                        // A state message without a period keeps the last known one, so the report
                        // below can still carry it.
                        if (bean.periodBean != null) {
                            periodBean = bean.periodBean
                        }
                    }
                    LogUtils.logd("toReportState MSG_OB_PLAY_PAUSE $periodBean")
                    // The state is reported on every message of this kind, even when periodBean is
                    // still null.
                    reportState(jsCallInit, periodBean)
                }
                25 -> {
                    if (arg.msg is VoiceSuccessBean) {
                        val bean = arg.msg as VoiceSuccessBean
                        onVoiceSuccess(bean.courseDetailBean, bean.lastPlay, toBooleanNonNull(bean.byBuy))
                    }
                }
                273, 3003 -> {
                    // Clearing here makes later reports carry no period until a new one arrives.
                    periodBean = null
                    LogUtils.logd("toReportState MSG_OB_PLAY_RELEASE $periodBean")
                }
                2310 -> {
                    if (arg.msg is VoiceStateBean) {
                        val bean = arg.msg as VoiceStateBean
                        // Only a message that carries a period is forwarded to JS; one without a
                        // period sends nothing.
                        if (bean.periodBean != null) {
                            periodBean = bean.periodBean
                            val result = BaseResult<PeriodBaseBean>()
                            result.message = "reportPlayRecord"
                            result.data = periodBean
                            // The payload repeats the message: toJson(result) goes in as "data",
                            // so the outer object reads
                            // {"message":"reportPlayRecord","data":{...result with message and
                            // data...}}.
                            val s = "{\"message\":\"reportPlayRecord\",\"data\":" + toJson(result) + "}"
                            LogUtils.logd("wwyyAppEventReceive reportPlayRecord $s")
                            invokeJsCallback(true, appEventCallBean, s)
                        }
                    }
                }
            }
        }
    }

    fun getStatusBarHeight(): Int = statusBarHeight

    open fun onVoiceSuccess(it: CourseDetailBean?, lastPlay: PeriodBean?, byBuy: Boolean) {}

    fun getNavBarHeight(): Int = navBarHeight

    open fun onShareShow(onShareClickListener: (Int) -> Unit) {
        val bean = shareCallBean?.params?.let { fromJson(it, JsCallParamsBean::class.java) }
        val shareBean = getShareBean()
        // Nothing is shown without a share bean; the parsed params may be null and are passed on
        // as they are.
        if (shareBean != null) {
            ARouterUtil.getLoginByALiProvider()
                ?.shareWechatDialog(shareBean, getHostActivity(), bean) { onShareClickListener(it) }
        }
    }

    fun getHandler(): Handler? = handler

    open fun createJsInterface(): Any = BaseJavaScriptinterface()

    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            webController?.onResume()
        }
        // The web controller resumes on any focus gain, but the reload waits until the view
        // exists.
        if (hasFocus && isViewCreated()) {
            onResumeReload(false, 6000)
        }
        LogUtils.logd("onWindowFocusChanged hasFocus $hasFocus")
    }

    protected fun getCurrentCallBean(): JsCallBean? = currentCallBean

    abstract fun createWebController(realUri: String, mActivity: FragmentActivity): WebController

    open inner class BaseJavaScriptinterface {

        private fun toDefaultRoute() {
            ARouterUtil.toDefaultRoute()
        }

        private fun openNotifySetting() {
            val activity = getHostActivity()
            if (activity != null) {
                openNotify(activity)
            }
        }

        private fun routeByJsCall(jsCallBean: JsCallBean?) {
            // aRouterBean is assigned before onTypeChanged and routing, so both see the new value.
            aRouterBean = jsCallBean?.params?.let { fromJson(it, ARouterBean::class.java) }
            onTypeChanged(1)
            byARouter(getHostActivity(), aRouterBean)
            // 发布想法需要单独处理回调
            if (aRouterBean?.extra?.params?.url == "publishthink") {
                setPublishThinkCallBean(jsCallBean)
            } else {
                callbackToJs(jsCallBean, aRouterBean?.extra, true)
            }
        }

        private fun openUrlByParams(paramsBean: JsCallParamsBean?) {
            // An interceptor returning true consumes the request and nothing is opened.
            if (!getInterceptor().invoke(0, paramsBean)) {
                val bgcolor = paramsBean?.bgcolor
                // An empty, missing or unparsable color falls back to -1, which as an ARGB int is
                // also opaque white.
                val parseColor = if (!bgcolor.isNullOrEmpty()) {
                    try {
                        Color.parseColor(paramsBean?.bgcolor)
                    } catch (e: Exception) {
                        -1
                    }
                } else {
                    -1
                }
                paramsBean?.url?.let { url ->
                    url.jumpUrlWeb(
                        getHostActivity(),
                        isDialog = paramsBean?.mode == "dialog",
                        bgColor = parseColor
                    )
                }
            }
        }

        private fun copyTitleAndLaunchWechat(shareBean: JsCallShareBean?, jsCallBean: JsCallBean?) {
            SystemUtil.copy(getEmpty(shareBean?.title))
            ARouterUtil.getLoginByALiProvider()?.lauchWechatByAuth(getHostActivity())
            // JS gets a success reply even when the WeChat launch is skipped because no provider
            // exists.
            callbackToJs(jsCallBean, CallJsBean(), true)
        }

        private fun notifyPaySuccess() {
            // The same shared bean goes to the event bus first, then to onPaySuccess.
            eventPost(950, getPlayPaySuccessBean())
            onPaySuccess(getPlayPaySuccessBean())
        }

        private fun showPhotoBrowser(photoBean: JsCallPhotoBrowserBean?) {
            // Any open popup is dropped before a new photo browser replaces it.
            if (getPopupWindow() != null) {
                setPopupWindow(null)
            }
            // Requires an attached host activity; a detached fragment throws here.
            val activity = getHostActivity()!!
            setPopupWindow(createPhoto(activity, photoBean) { })
        }

        private fun openQuestionOrPost(questionBean: ARouterParamBean?) {
            val questionId = questionBean?.questionId
            // A non-empty questionId opens the detail page and does nothing when no community
            // provider is available; otherwise a new post editor opens.
            if (!questionId.isNullOrEmpty()) {
                val provider = ARouterUtil.getCommunityProvider()
                if (provider != null) {
                    provider.toQuestionDetail(getHostActivity()!!, questionBean!!)
                }
            } else {
                val bean = PostTagBean()
                // Only these four fields reach the editor; other fields of the bean are not
                // copied.
                bean.textCount = questionBean?.textCount
                bean.topicId = questionBean?.topicId
                bean.placeholder = questionBean?.placeholder
                bean.action = questionBean?.action
                ARouterUtil.toPostEdit(getHostActivity()!!, toJson(bean), 130)
            }
        }

        private fun savePicture(shareBean: JsCallShareBean?, jsCallBean: JsCallBean?) {
            // Nothing is saved and JS gets no reply when the url is null; otherwise the reply
            // waits until the save callback.
            shareBean?.url?.let { url ->
                saveImg(url, getHostActivity()) { callbackToJs(jsCallBean, CallJsBean(), true) }
            }
        }

        private fun showAppRight(appRightParams: JsCallParamsBean?, appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            val view: TextView? = getNavigationBar()?.tvNavbarRight
            // The button is set on the navigation bar and, for a TitleActivity host, on the
            // activity too; both clicks route and reply with click = "1".
            setAppRightOnActivity(view, getNavigationBar()?.rightBtnView, appRightParams) {
                onNavAppRightClick(appRightRouter, appRight)
            }
            if (getHostActivity() is TitleActivity<*>) {
                (getHostActivity() as TitleActivity<*>).setAppRight(appRightParams) {
                    onActivityAppRightClick(appRightRouter, appRight)
                }
            }
        }

        private fun onActivityAppRightClick(appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            byARouter(getHostActivity(), appRightRouter)
            callbackToJs(appRight, CallJsBean().apply { click = "1" }, true)
        }

        private fun onNavAppRightClick(appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            byARouter(getHostActivity(), appRightRouter)
            callbackToJs(appRight, CallJsBean().apply { click = "1" }, true)
        }

        private fun requestCalendarRemind(wechatSubscribe: Any?, jsCallBean: JsCallBean?) {
            val activity = getHostActivity()
            if (activity != null) {
                activity.showTipPermission(12, "为您自动同步日程计划，及时接收提醒，避免错过") {
                    // wechatSubscribe is passed back to JS unchanged once the permission tip
                    // completes.
                    callbackToJs(jsCallBean, wechatSubscribe, true)
                }
            }
        }
    }
}
