package com.melrenia.des.base

import android.net.Uri
import android.os.Handler
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.common.Constants
import com.melrenia.des.common.download.ManageMeditationDownload
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.PicBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.compressAndUpMap
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.showLoadingDialog
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.toastException
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import com.melrenia.des.widget.views.NavigationBar
import d4.g_2
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import java.util.Observer
import kotlin.jvm.internal.Ref

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View,
    Observer {
    private val defaultFlag = 8

    private val defaultVolume = 1
    private val cameraRequestCode = 100
    private var albumRequestCode = 200
    private val commentMessageWhat = 5000
    private val fileRequestCode = 100
    private val enableAcceleration = true
    private var logTag: String? = "BaseH5Fragment "

    private var isPageVisible = false
    private var isError: Boolean = false
    private var isAccelerated: Boolean = false
    private var callParams: JsCallParamsBean? = null
    private var hasPendingLoad: Boolean = false

    private var binding: FragmentH5Binding? = null
    private var ready = false
    private var rootContentView: View? = null

    private var onFinishWaitUrl = false
    private var h5Param: H5ParamBean? = null
    private var hasLoadStarted: Boolean = false
    private var commentPopup: PostCommentBean? = null
    private var postComment: PostCommentBean? = null
    private var url: String? = null
    private var pageState = 0
    private var appPermission: String? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var handler: Handler? = null
    private var blankCheckEnabled: Boolean = false
    private var lastUrl: String? = null
    private var pageTitle: String? = null
    private var shareBean: JsCallShareBean? = null
    private var navigationBar: NavigationBar? = null
    private var webView: WebController? = null
    private var jsCallInit: JsCallBean? = null
    private var appEventCallBean: JsCallBean? = null
    private var extraCallBean: JsCallBean? = null
    private var resultCallBean: JsCallBean? = null
    private var h5EventCallBean: JsCallBean? = null
    private var pendingJsCall: JsCallBean? = null
    private var callBean: JsCallBean? = null
    private var viewCallBean: JsCallBean? = null
    private var waitingJsCall: JsCallBean? = null
    private var auxCallBean: JsCallBean? = null
    private var secondaryCallBean: JsCallBean? = null
    private var appWidgetJsCallBean: JsCallBean? = null
    private var aliPayCallBean: JsCallBean? = null
    private var periodBean: PeriodBaseBean? = null
    private var backupCallBean: JsCallBean? = null
    private var jsCallLoadFinish: JsCallBean? = null
    private var shareCallBean: JsCallBean? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var firstLoadDone: Boolean = false
    private var aRouterBean: ARouterBean? = null
    private var containerLayout: FrameLayout? = null
    private var popupWindow: BasePopupWindow? = null
    private var customView: View? = null
    private var fullScreenContainer: FrameLayout? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var fileChooserCallback: ValueCallback<Uri>? = null

    /**
     * By default nothing is intercepted. Subclasses return true to handle the given code
     * themselves.
     */
    open var isIntercept: (Int, JsCallParamsBean?) -> Boolean = { _, _ -> false }

    private var reloadPending: Boolean = false
    var transmitData: (String?, Int) -> Boolean = { _, _ -> false }
    private var onGoBack: (Any?) -> Boolean = { false }

    private var onDarkModeChanged: ((Boolean) -> Unit)? = null
    private var lastPosition: Int = -1
    private var isFirstLoad: Boolean = true
    val listObser: MutableMap<JsCallBean, Observer> by lazy { mutableMapOf() }
    private val listPreLoad: MutableList<String> by lazy { mutableListOf() }

    // 选择图片后转成 PicBean 回传给评论弹窗
    private val mediaPickerLauncher: ActivityResultLauncher<Matisse> by lazy {
        // AndroidX only lets a launcher be registered before the fragment is started, so this lazy
        // value must first be read while the fragment is being created. A cancelled or empty pick
        // is ignored.
        registerForActivityResult(MatisseContract()) {
            LogUtils.logd("registerForActivityResult result=${it?.size}")
            if (!it.isNullOrEmpty()) {
                val picList = it.map { item ->
                    PicBean().apply {
                        uri = item.uri
                        name = item.name
                    }
                }
                commentPopup?.onActivityResult?.invoke(picList)
            }
        }
    }

    private var scrollListeners: MutableList<OnScrollChangeListener2> = mutableListOf()

    private val listStartUrl: MutableList<String> by lazy { mutableListOf() }

    private val layoutId = R.layout.fragment_h5

    companion object {
        // 请求码和成功/失败消息
        private const val DEFAULT_REQUEST_CODE = 1
        private const val SUCCESS_MESSAGE = "REQUEST_SUCCESS"
        private const val FAILURE_MESSAGE = "REQUEST_FAILURE"

        fun getCode(): Int = DEFAULT_REQUEST_CODE

        /**==================== 播放支付成功回调 ====================*/
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null

        private fun onPicsCompressed(
            bean: PostCommentBean?,
            commentBean: JsCallCommentBean,
            fragment: BaseH5Fragment2<*>,
            mapUrl: Ref.ObjectRef<MutableMap<Int, String>>,
            callJsBean: Ref.ObjectRef<CallJsBean>,
            jsCallBean: JsCallBean,
            list: List<PicBean>
        ) {
            // Only pictures in the given list are put in this map, keyed by their position in
            // bean.list. When compressAndUpMap completes, the full mapUrl is sent, so picture
            // order is kept.
            compressAndUpMap(
                commentBean.path,
                mutableMapOf<Int, String>().apply {
                    bean?.list?.forEachIndexed { index, picBean ->
                        if (list.contains(picBean)) {
                            put(index, picBean.url.empty)
                        }
                    }
                }
            ) {
                fragment.sendPictureList(mapUrl.element, bean, callJsBean.element, jsCallBean)
            }
        }

        private fun showThreadError(e1: Throwable) =
            toastException(e1, "线程出错")

        private fun openUrlIfAllowed(fragment: BaseH5Fragment2<*>, bean: JsCallParamsBean?, integer: Int?) {
            // Code 0 asks the subclass whether to take over opening this URL. Returning true skips
            // the jump. A null url does nothing.
            if (fragment.isIntercept.invoke(0, bean)) return

            bean?.url?.also {
                it.jumpUrlWeb(
                    fragment.getHostActivity(),
                    immersive = integer
                )
            }
        }

        // 按 scheme 选择要打开的 App 包名
        private fun routeSchemeUrl(s: String?, fragment: BaseH5Fragment2<*>) {
            if (s?.startsWith("sampleco://").toBooleanNonNull()) {
                fragment.openAppOrStore(s!!, "com.sampleco.main")
            } else if (s?.startsWith("talk://").toBooleanNonNull()) {
                fragment.openAppOrStore(s!!, "com.sampleco.talk")
            } else if (s?.startsWith("listener://").toBooleanNonNull()) {
                fragment.openAppOrStore(s!!, "com.sampleco.listener")
            } else {
                fragment.openAppOrStore(s!!, "com.sampleco.professional")
            }
        }

        private fun reloadWebView(fragment: BaseH5Fragment2<*>) {
            fragment.webView?.reload()
        }

    }

    private fun postComment(
        postCom: PostCommentBean?,
        commentBean: JsCallCommentBean,
        jsCallBean: JsCallBean
    ) {
        KeyboardUtil.hideSoftKeyboard(getHostActivity())
        // The request body and URL map are wrapped in Ref holders so the companion callback can
        // read the same objects after the async upload.
        var callJsBean = Ref.ObjectRef<CallJsBean>().apply {
            element = CallJsBean().apply {
                content = postCom?.text
                isPublic = toInt(postCom?.isPublic)
                anonymous = toInt(postCom?.isHideName)
            }
        }
        var mapUrl = Ref.ObjectRef<MutableMap<Int, String>>().apply {
            element = mutableMapOf<Int, String>().apply {
                // Pictures are keyed by their index in the list, so later uploads can overwrite
                // their own slots in place.
                postCom?.list?.forEachIndexed { index, picBean ->
                    put(index, picBean.url.empty)
                }
            }
        }

        if (postCom?.action.toBooleanNonNull()) {
            // Only pictures with a local uri need uploading. Ones that already have a url are sent
            // as they are.
            val picList = postCom?.list?.filter { it.uri != null }
            val loadingDialog = showLoadingDialog(getHostActivity()!!).apply {
                // The dialog cannot be dismissed by the user. It is stored on the popup so the
                // popup can close it later.
                isCancelable = false
                show(childFragmentManager)
            }
            commentPopup?.popLoading = loadingDialog
            // Any earlier timeout message is removed first, so only one 15000 ms (15 s) timeout is
            // ever pending for the comment post.
            handler?.removeMessages(commentMessageWhat)
            handler?.sendEmptyMessageDelayed(commentMessageWhat, 15000)
            // With nothing to upload, the existing URLs are sent at once.
            if (picList.isNullOrEmpty()) {
                sendPictureList(mapUrl.element!!, postCom, callJsBean.element, jsCallBean)
            } else {
                g_2.y(picList).T(m4.a_2.c()).G { pic -> pic }
                    .a0().c(f4.a_2.a()).e({
                        onPicsCompressed(
                            postCom,
                            commentBean,
                            this,
                            mapUrl,
                            callJsBean,
                            jsCallBean,
                            it
                        )
                    }, { showThreadError(it) })
            }
        } else {
            if (mapUrl.element!!.isNotEmpty()) {
                // The URLs are joined in map order with commas and the trailing comma is removed.
                // For example, {0:"a", 1:"b"} becomes "a,b". An empty map leaves picture unset.
                val ids = mapUrl.element!!.values.fold("") { acc, id ->
                    "$acc${id},"
                }
                callJsBean.element!!.picture = if (ids.endsWith(",")) {
                    ids.removeSuffix(",")
                } else {
                    ids
                }
            }

            sendCallJs(jsCallBean, callJsBean.element, false)
        }
    }

    private fun unsubscribeJsCall(jscall: JsCallBean) {
        // Only a bean that has a registered observer is removed from the download manager and from
        // listObser. Unknown beans are ignored.
        val key = listObser[jscall]
        key?.also {
            ManageMeditationDownload.removeObserver(it)
            listObser.remove(jscall)
        }
    }

    // 给 http 链接追加 App 参数，hash 路由里的参数也一并补齐
    private fun rewriteUrlForApp(orgUrl: String): String {
        var buildUponNew = orgUrl
        LogUtils.logd("拦截前" + orgUrl)
        // Only links starting with "http" (so https too) are rewritten; any other scheme is
        // returned unchanged.
        if (orgUrl.startsWith("http")) {
            var builder = Uri.parse(Uri.parse(buildUponNew).toString()).buildUpon()
            builder.appendQueryParameter("ap", "1")
            var apiH5 = ApiH5
            if (apiH5.isDebug()) builder.appendQueryParameter(
                "debugger", toStr(apiH5.isDebug())
            )
            val uri = builder.build()

            val fragmentStr: String = uri.fragment?.takeIf { it.isNotEmpty() } ?: "/?"
            var fragmentParams = Uri.parse(fragmentStr).buildUpon()

            // channelId is looked for only in the hash part, while entry and enter are looked for
            // anywhere in the original URL text.
            if (!fragmentStr.contains("channelId"))
                fragmentParams.appendQueryParameter(
                    "channelId",
                    Constants.getChannelId()
                )

            // This is a plain text check: any occurrence of "entry" in the original URL skips it.
            if (!buildUponNew.contains("entry")) fragmentParams.apply {
                appendQueryParameter(
                    "entry",
                    HttpBase.getStoredId()
                )
            }
            if (!buildUponNew.contains("enter")) {
                if (!h5Param?.enter.isNullOrEmpty()) fragmentParams.apply {
                    appendQueryParameter(
                        "enter",
                        h5Param?.enter
                    )
                }
            }
            if (h5Param?.source == 105) fragmentParams.apply {
                appendQueryParameter(
                    "fromCodeToken",
                    ""
                )
            }
            // The hash is replaced by the rebuilt one, so "ap" and "debugger" stay in the main
            // query and the rest goes inside the hash route.
            builder = uri.buildUpon().encodedFragment(fragmentParams.build().toString())
            buildUponNew = builder?.build().toString()
            LogUtils.logd("拦截后" + buildUponNew)
        }

        return buildUponNew
    }
}
