package com.melrenia.des.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiPurposeListener
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LoadingUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.views.NavigationBar
import java.util.Observer
import kotlin.jvm.internal.Ref

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    companion object {
        val code = 0
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

    var binding: FragmentH5Binding? = null

    private var navigationBar: NavigationBar? = null
    private var contentView2: View? = null
    private var containerLayout: FrameLayout? = null
    private var webView: WebController? = null
    private var refreshLayout2: SmartRefreshLayout? = null
    protected var logTag: String? = null
    private var isFirstLoad = true
    private var isAccelerated = false
    private var h5Param: H5ParamBean? = null
    private val layoutRes = R.layout.fragment_h5

    open var url: String? = null
    private var pageState = 0
    private var pendingJsCall: JsCallBean? = null
    private var postComment: PostCommentBean? = null
    var handler: Handler? = null
    val retryMsg = 8000

    private fun initH5() {
        val t = System.currentTimeMillis() - BaseApplication.instance.launchTime.toLongOrZero()
        Log.e("BaseH5Fragment2", "从applaction 到 " + javaClass.name + " initH5 的初始化时间=" + t)
        navigationBar = binding?.navBar
        refreshLayout2 = binding?.refreshLayout
        containerLayout = binding?.flContainer
        showContent()
        binding?.viewStatusBar?.layoutParams?.height = getHostActivity()?.let { getStatusBarHeight(it) }.toIntOrZero()
        /*---
        0：显示状态栏，显示导航栏；
        1：既不显示状态栏，也不显示导航栏；（默认）
        2：显示状态栏，不显示导航栏
        ----*/
        val immersive = h5Param?.immersive
        if (immersive == 0) {
            binding?.viewStatusBar?.viewVisible()
            navigationBar?.viewVisible()
            navigationBar?.title = h5Param?.title.getEmpty()
            if (h5Param?.isTabPage.toBooleanNonNull()) {
                navigationBar?.hideBack()
            } else {
                navigationBar?.showBack()
            }
        } else if (immersive == 2) {
            binding?.viewStatusBar?.viewVisible()
            navigationBar?.viewGone()
        } else {
            navigationBar?.setNavBarBg(R.color.transparent)
            binding?.viewStatusBar?.viewGone()
            navigationBar?.viewGone()
        }
        navigationBar?.setNavBarBackListener(object : NavigationBar.NavBarBackListener {
            override fun onClickBack() {
                if (callParams != null) {
                    val backEvent = callParams!!.backEvent
                    if (!backEvent.isNullOrEmpty()) {
                        val result = BaseResult<Any?>()
                        result.message = callParams?.backEvent.toString()
                        val s = "{\"message\":\"" + callParams?.backEvent + "\",\"data\":" + result.toJson() + "}"
                        LogUtils.logd("wwyyAppEventReceive backEvent $s")
                        if (isVisible) {
                            KeyboardUtil.hideSoftKeyboard(getHostActivity())
                            invokeJsCallback(true, jsCallBean, s)
                        }
                        return
                    }
                }
                // the web page did not consume the back press
                if (!goBack()) {
                    getHostActivity()?.onBackPressed()
                }
            }

            override fun onClickClose() {
                if (callParams != null) {
                    val closeEvent = callParams!!.closeEvent
                    if (!closeEvent.isNullOrEmpty()) {
                        val result = BaseResult<Any?>()
                        result.message = callParams?.closeEvent.toString()
                        val s = "{\"message\":\"" + callParams?.closeEvent + "\",\"data\":" + result.toJson() + "}"
                        LogUtils.logd("wwyyAppEventReceive closeEvent $s")
                        if (isVisible) {
                            KeyboardUtil.hideSoftKeyboard(getHostActivity())
                            invokeJsCallback(true, jsCallBean, s)
                        }
                        return
                    }
                }
                getHostActivity()?.finish()
            }
        })
        if (h5Param?.source == 101) {
            navigationBar?.rightBtnText = "草稿箱"
            navigationBar?.tvNavbarRight?.setTextColor(Color.parseColor("#FF408BFB"))
            navigationBar?.tvNavbarRight?.textSize = 14F
            navigationBar?.tvNavbarRight?.setOnClickListener { openDraftBox(it) }
        }
        if (h5Param?.source == 1100) {
            navigationBar?.viewVisible()
            h5Param?.title = "  "
            navigationBar?.showBack()
        }
        refreshLayout2?.setOnMultiPurposeListener(object : OnMultiPurposeListener {
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                LogUtils.logd("onHeaderMoving ScrollChange offset=$offset headerHeight=$headerHeight ")

                interceptor?.invoke(700, JsCallParamsBean().also { it.scrollY = -offset })
            }

            override fun onHeaderReleased(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {
                setLoading(false)
                handler?.removeMessages(retryMsg)
            }

            override fun onFooterReleased(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterStartAnimator(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {}

            override fun onRefresh(refreshLayout: RefreshLayout) {}

            @SuppressLint("RestrictedApi")
            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            }
        })
        refreshLayout2?.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefreshRequested(refreshLayout) }
        if (h5Param?.source == 4) {
            setRightButton(R.drawable.ic_live_setting) {
                if (LoadingUtil.isFastClick()) {
                    LogUtils.logd("检测到快速点击，拦截事件执行")
                    return@setRightButton
                }
                ARouterUtil.gotoLiveConfig()
            }
        }
        initWebView()
        refresh(h5Param?.url.getEmpty())
    }

    private fun logAccelerationState(isAccelerated: Boolean) {
        val layerType = if (isAccelerated) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
        webView?.setLayerType(layerType, null)
        LogUtils.logd(logTag + "  mWebview=" + webView + " isAccelerated=" + isAccelerated + " isHardwareAccelerated=" + webView?.isHardwareAccelerated)
    }

    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        isAccelerated = true
        if (contentView2?.parent != null) {
            binding?.flContainer?.removeView(contentView2)
        }
        onResumeReload(true, 3000)
        val message = Message()
        message.what = retryMsg
        handler?.sendMessageDelayed(message, 15000)
    }

    private fun evaluateJsWithUrl(url: Ref.ObjectRef<Any?>, s: String?, that: BaseH5Fragment2<T>) {
        val js = "javascript:" + url.element + "(" + s + ")"
        if (ApiH5.isDebug) {
            LogUtils.logd(" " + that.logTag + " callJsFinally " + js)
        }
        that.webView?.loadUrl(js)
    }

    private fun evaluateJsWithBean(bean: JsCallBean?, url: Ref.ObjectRef<Any?>, string: Ref.ObjectRef<Any?>, that: BaseH5Fragment2<T>) {
        bean?.isCall = true
        val js = "javascript:" + url.element + "(" + string.element + ")"
        LogUtils.logd("callJsFinally   $js")
        that.webView?.loadUrl(js)
    }

    private fun clearWebHistory(that: BaseH5Fragment2<T>) {
        that.webView?.clearHistory()
    }

    private fun openDraftBox(view: View) {
        ARouterUtil.gotoDraftBox()
    }
}
