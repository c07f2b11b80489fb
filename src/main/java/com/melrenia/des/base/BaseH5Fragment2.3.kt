package com.melrenia.des.base

import android.app.Activity
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Handler
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.download.ManageMeditationDownload
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5DataBean
import com.melrenia.des.common.model.H5DataBean_
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallDataBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.WebActivityBean
import com.melrenia.des.utils.currentPreByPeriod
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getMapGsonByString
import com.melrenia.des.utils.isExist
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLoadAll
import com.melrenia.des.utils.viewShow
import com.melrenia.des.widget.views.NavigationBar
import database.BoxManager
import io.objectbox.query.QueryBuilder
import java.util.Observable
import java.util.Observer
import org.json.JSONObject

/**
 * webview 容器
 */
abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    private var contentView2: View? = null
    private var navigationBar: NavigationBar? = null
    private var url: String? = null

    private var h5Param: H5ParamBean? = null
    private var logTag: String? = getClassTag(true)
    private var pageVisible: Boolean = false

    private var webView: WebController2? = null
    private var refreshLayout2: SmartRefreshLayout? = null
    private var handler: Handler? = null
    private var commentPopup: PostCommentBean? = null

    private val commentMessageWhat = 1000
    private var pageState = 0
    private var hasLoadStarted = false
    private var aRouterBean: ARouterBean? = null

    private var pendingJsCall: JsCallBean? = null

    private var isAccelerated = false
    private var isLoading = false
    private var lastUrl: String? = null

    private fun loadFirstUrl() {
        // A WebView built on a MutableContextWrapper gets the host activity as its base. An
        // Activity that is already the base is left unchanged.
        if (activity != null && webView?.context is MutableContextWrapper) {
            val contextWrapper = webView?.context as MutableContextWrapper
            if (contextWrapper.baseContext !is Activity) {
                contextWrapper.baseContext = activity
                if (ApiH5.isDebug) showToast("置换Context 为 activity")
            }
        }
        hasLoadStarted = true
        when {
            h5Param?.source == 1100 -> {
                val bean = UserSession.getUserInfo()
                val openId = bean?.userKey
                val avatar = bean?.avatar
                // Values are joined as they are, and a null field becomes the text "null". The
                // string is sent as the POST body.
                val nickname = "nickname=" + bean?.nickname + "&avatar=" + avatar + "&openid=" + openId
                isAccelerated = false
                // Pages from sources 1100 and 1120 cannot be pulled to refresh and are not
                // registered with AppManager.
                refreshLayout2?.setEnableRefresh(false)
                webView?.postUrl(url, nickname.toByteArray())
            }
            h5Param?.source == 1120 -> {
                isAccelerated = false
                refreshLayout2?.setEnableRefresh( false)
                webView?.loadUrl(url)
            }
            else -> {
                // Only non-tab pages are recorded. The entry holds the host activity's toString,
                // the URL path and the full URL.
                if (getHostActivity() != null && !h5Param?.isTabPage.toBooleanNonNull()) {
                    val uri = Uri.parse(url)
                    AppManager.addWebActivity(WebActivityBean(getHostActivity().toString(), uri.path, url))
                    LogUtils.logd("$logTag    AppManager.mWebActivitys ${getHostActivity()} path=${uri.path}")
                }
                LogUtils.logd("$logTag   loadUrlFirst $url")
                webView?.loadUrl(url)
            }
        }
    }

    /**
     * 注册下载整个冥想或者某一节的观察者
     */
    @Synchronized
    private fun loadMeditation(json: String) {
        LogUtils.logd("wwyyPreloadMeditationAudio $logTag  $json")
        val jsCallBean = json.fromJson(JsCallBean::class.java)
        val params = jsCallBean?.params
        val dataParam = params?.fromJson(JsCallParamsBean::class.java)
        // Every observer left from an earlier call is torn down before a new one is added. JS gets
        // progress false, the handler is disposed, the observer is removed and the download
        // stopped, so only one meditation download is reported at a time.
        val keys = getObserverMap().keys.iterator()
        while (keys.hasNext()) {
            val bean = keys.next()
            callJsProgress(false, bean, bean?.params)
            bean?.downloadAllHandler?.dispose()
            val observer = getObserverMap()[bean]
            if (observer != null) {
                ManageMeditationDownload.removeObserver(observer)
                val paramsP = bean?.params?.fromJson(JsCallParamsBean::class.java)
                if (bean?.mapProgressComplete.isNullOrEmpty()) {
                    ManageMeditationDownload.stopDownload(paramsP?.periodId)
                } else {
                    bean?.mapProgressComplete?.keys?.forEach {
                        ManageMeditationDownload.stopDownload(paramsP?.periodId)
                    }
                }
            }
        }
        // Cleared only after the loop, so the iterator above never sees the map change under it.
        getObserverMap().clear()
        val isMeditationContributionMedia = dataParam?.parentBusinessType?.toInt() == 26

        val observer: Observer = object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                if (arg is MessageEvent) {
                    val event: MessageEvent = arg
                    val voiceBean: VoiceStateBean = event.msg as VoiceStateBean
                    // The bean that started the download travels in unionid. Any other type leaves
                    // bean null, and no JS callback can be matched.
                    val bean = if (voiceBean.unionid is JsCallBean) voiceBean.unionid as JsCallBean else null
                    val parameterMap = bean?.params.getMapGsonByString()

                    when (event.what) {
                        // 下载进度
                        260 -> {
                            var currentProgress = 100
                            // Progress for several periods comes from the per-period map. A single
                            // file uses bytes, e.g. 512 of 2048 gives 25.
                            if (!bean?.mapProgressComplete.isNullOrEmpty()) {
                                currentProgress = bean?.mapProgressPeriod.currentPreByPeriod
                            } else {
                                val currentOffset: Float? = voiceBean.currentOffset?.toFloat()
                                val totalLength = voiceBean.totalLength?.toFloat()
                                currentProgress = (currentOffset!! / totalLength!! * 100).toInt()
                            }
                            parameterMap?.put("progress", currentProgress)
                            // 100 is not sent here. Completion is reported by the success branch.
                            if (currentProgress < 100) callJsProgress(true, bean, parameterMap.toJson())
                        }

                        // 下载成功
                        270 -> {
                            val currentProgress = if (bean?.mapProgressPeriod.isNullOrEmpty())
                                100 else bean?.mapProgressPeriod.currentPreByPeriod
                            parameterMap?.put("progress", currentProgress)
                            callJsProgress(true, bean, parameterMap.toJson())
                            // The call is finished only when every period has reached 100.
                            if (currentProgress == 100) bean.toInter()
                        }

                        // 下载失败
                        275 -> {
                            LogUtils.logd("wwyyPreloadMeditationAudio MSG_DL_FAIL 2")
                            parameterMap?.put("progress", 0)
                            callJsProgress(false, bean, parameterMap.toJson())
                            bean.toInter()
                        }
                    }
                }
            }
        }
        // Keyed by the call bean so the next call can find this observer and cancel its download.
        getObserverMap()[jsCallBean] = observer;
        ManageMeditationDownload.addObserver(observer)


        // 父业务类型为 26 时整个冥想一次性全部下载
        if (isMeditationContributionMedia) {
            val downloadAllHandler = toLoadAll(dataParam?.parentMeditationId, jsCallBean)
            jsCallBean?.downloadAllHandler = downloadAllHandler
        } else {
            // A period already stored locally is reported at 100 at once, with no download
            // started.
            val isExist = dataParam?.periodId?.isExist()
            if (!isExist.toBooleanNonNull()) {
                jsCallBean?.periodId = dataParam?.periodId
                val downloadAllHandler = ManageMeditationDownload.toLoadPeriodsSingle(
                    dataParam?.periodId, jsCallBean, null, dataParam?.parentMeditationId
                ) { bean ->
                    if (bean == null) {
                        callJsProgress(false, jsCallBean, jsCallBean?.params)
                        jsCallBean.toInter()
                    }
                }
                jsCallBean?.downloadAllHandler = downloadAllHandler
            } else {
                val parameterMap = jsCallBean?.params.getMapGsonByString()
                parameterMap?.put("progress", 100)
                callJsProgress(true, jsCallBean, parameterMap.toJson())
                jsCallBean.toInter()
            }
        }

    }

    /**
     * H5 本地数据读写
     */
    private fun handleLocalData(json: String) {
        val jsCallBean = GsonUtil.fromJson(json, JsCallBean::class.java)
        val params = jsCallBean.params
        val dataBean = params?.fromJson(JsCallDataBean::class.java)
        val h5DataBean = H5DataBean()
        h5DataBean.key = dataBean?.key
        h5DataBean.value = dataBean?.value
        val box = BoxManager.getH5DataBox()
        val list = box?.query()
            ?.equal(H5DataBean_.key, dataBean?.key.getEmpty(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.build()
            ?.find()
        val type = dataBean?.type
        if (type == "get") {
            if (!list.isNullOrEmpty()) {
                val value = list.first().value
                val data = JSONObject()
                data.put(h5DataBean.key, value)
                val result = JSONObject()
                result.put("code", "1")
                result.put("message", "1")
                result.put("data", data)
                val resultJson = result.toString()
                LogUtils.logd("wwyyLocalData get  $resultJson")
                callJsResult(true, jsCallBean, resultJson)
            } else {
                // A get with no stored value still replies, with an empty result. A type other
                // than get or set gets no reply.
                callJs(jsCallBean, CallJsBean(), true)
            }
        } else if (type == "set") {
            // Every row whose key matches, ignoring case, is removed before the put, so each key
            // keeps one row.
            box?.remove(list)
            box?.put(h5DataBean)
            callJs(jsCallBean, CallJsBean(), true)
        }
    }

    private fun dismissComment() {
        LogUtils.logd("dismissComment ${commentPopup?.popLoading}")
        // Pending comment messages are dropped first, so nothing queued runs against the popup
        // after it is cleared.
        handler?.removeMessages(commentMessageWhat)
        // Allowing state loss lets this run after the activity has saved its state.
        commentPopup?.popLoading?.dismissAllowingStateLoss()
        commentPopup?.pop?.dismissAllowingStateLoss()
        commentPopup?.popLoading = null
        commentPopup?.pop = null
        commentPopup = null
        KeyboardUtil.hideSoftKeyboard(getHostActivity())
    }

    private fun hideShareButtonIfNeeded() {
        if (getSHARE_BEAN() != null) {
            // The share button is hidden only when the share bean's type is "0".
            if (getSHARE_BEAN()?.type == "0") {
                navigationBar?.rightBtnView?.viewShow(false)
            }
        }
    }

    private fun onPageLoaded(thisFragment: BaseH5Fragment2<T>, w: String?) {
        thisFragment.hideShareButtonIfNeeded()
        thisFragment.showH5Loading(false)
        thisFragment.getLoadService()?.showSuccess()
        thisFragment.isLoading = false
        thisFragment.refreshLayout2?.finishRefresh()
        // A refresh runs only when the finished URL differs from the last one, so reloading the
        // same page does not refresh again.
        if (thisFragment.lastUrl != w) {
            thisFragment.refresh()
            thisFragment.lastUrl = w
        }
        // Interceptor 51 fires only while the page is not yet visible. Interceptor 1 fires on
        // every load.
        if (!thisFragment.isPageVisible()) {
            thisFragment.getINTERCEPTOR()?.invoke(51, null)
            thisFragment.setPageVisible(true)
        }
        thisFragment.getINTERCEPTOR()?.invoke(1, null)
    }

    private fun onClickWithListener(onClickListener: () -> Unit) {
        onClickListener.invoke()
    }

    private fun handleBackPressed(thisFragment: BaseH5Fragment2<T>) {
        // The activity handles back only when the fragment does not consume it.
        if (!thisFragment.interceptBackPressed()) {
            thisFragment.getHostActivity()?.onBackPressed()
        }
    }

    private fun onClickWithListener(onClickListener: () -> Unit, view: View) {
        onClickListener.invoke()
    }



    companion object {

        var code: Int = 0
            private set
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

}
