package com.melrenia.des.base

import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallLiveBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.widget.dialog.BasePopupWindow
import java.util.Observer

/**
 * 基础 H5 页面 Fragment，封装 WebView 的 JS 桥接、下拉刷新、文件选择等公共能力。
 *
 * 业务模块通过继承此类，并重写相应钩子方法即可快速接入 H5 页面。
 *
 * @param T BaseH5Presenter 子类型
 */
abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    // UI 组件与状态
    private var _binding: FragmentH5Binding? = null
    private val binding get() = _binding!!

    protected var containerLayout: FrameLayout? = null
    protected var popupWindow: BasePopupWindow? = null
    protected var contentView3: View? = null
    protected var fullScreenContainer: FrameLayout? = null

    // 标志位
    protected var ready = false
    protected var blankCheckEnabled = false
    protected var hasLoadStarted = false
    protected var commentVisible = false

    private var pageState = 0

    // 回调引用
    protected var onDismissCallback: (() -> Unit)? = null
    protected var fileChooserCallback: ValueCallback<Uri>? = null
    protected var onDarkModeChanged: ((Boolean) -> Unit)? = null

    // JS 桥接数据
    protected var interceptor: ((Int, JsCallParamsBean?) -> Boolean)? = null
    protected var onEventCallback: ((String?, Int) -> Boolean)? = null
    protected var fallbackCallback: ((Any) -> Boolean)? = null
    protected var pendingJsCall: JsCallBean? = null
    protected var backgroundColor = 0

    // 静态共享数据
    companion object {
        var code: Int = 0
            private set
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

    /**
     * JavaScript 桥接对象，H5 通过 wwyy* 方法调用原生能力。
     */
    open inner class BaseJavaScriptinterface : Any() {

        /**
         * 返回上一页
         */
        @JavascriptInterface
        fun wwyyGoback(s: String) {
            LogUtils.logd("wwyyGoback  $logPrefix  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.goBack(bean)
            }
        }

        /**
         * 返回首页 / 后台
         */
        @JavascriptInterface
        fun wwyyGoBackHomeScreen(s: String) {
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.moveToBack()
            }
            LogUtils.logd("wwyyGoBackHomeScreen $logPrefix  $s")
        }

        /**
         * 复制文本到剪贴板
         */
        @JavascriptInterface
        fun wwyyCopyText(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.copyText(bean)
            }
        }

        /**
         * h5页面绘制完成
         */
        @JavascriptInterface
        fun wwyyDrawingFinish(s: String) {
            LogUtils.logd("wwyyDrawingFinish $logPrefix  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.showPageReady()
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 由 H5 设置返回相关参数
         */
        @JavascriptInterface
        fun wwyyEnableBack(s: String) {
            LogUtils.logd("wwyyEnableBack $logPrefix  $s")
            val bean = s.fromJson(JsCallBean::class.java)
            this@BaseH5Fragment2.setParamsBean(
                bean?.takeIf { it.params != null }?.params?.fromJson(JsCallParamsBean::class.java)
            )
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 开启或关闭硬件加速
         */
        @JavascriptInterface
        fun wwyyHardwareAccelerated(s: String) {
            LogUtils.logd("wwyy--HardwareAccelerated$s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.setAccelerated(bean)
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 隐藏或显示下拉刷新
         */
        @JavascriptInterface
        fun wwyyHiddenPullRefresh(s: String) {
            LogUtils.logd("wwyy--HiddenPullRefresh$s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean =
                bean.params.fromJson(JsCallParamsBean::class.java)
            val hidden = paramsBean?.hidden.toIntOrZero()
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
            setOverScrollAllowed(hidden == 0)
            refreshLayout?.C(hidden == 0)
        }

        /**
         * 处理 H5 传来的本地数据
         */
        @JavascriptInterface
        @Synchronized
        fun wwyyLocalData(s: String) {
            LogUtils.logd("wwyyLocalData=$s")
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.handleSettingEvent(s)
            }
        }

        /**
         * 是否禁止锁屏
         */
        @JavascriptInterface
        fun wwyyLockScreen(s: String) {
            LogUtils.logd("wwyyLockScreen $logPrefix  $s")
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.keepScreenOn(s)
            }
        }

        /**
         * h5跳转登录
         */
        @JavascriptInterface
        fun wwyyLogin(s: String) {
            LogUtils.logd("wwyyLogin $s$currentUrl")
            this@BaseH5Fragment2.pendingJsCall = GsonUtil.fromJson(s, JsCallBean::class.java)
            val params =
                pendingJsCall?.takeIf { it.params != null }?.params?.fromJson(
                    JsCallParamsBean::class.java
                )
            val callback = params?.code
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.finishLoginRedirect(callback)
            }
        }

        /**
         * 打开地图
         */
        @JavascriptInterface
        fun wwyyMap(s: String) {
            LogUtils.logd("$logPrefix   wwyyMap=$s")
            val bean2 = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean =
                bean2.params?.fromJson(JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.openMapLocation(paramsBean)
            }
        }

        /**
         * 监听暗黑模式，并把当前模式回传给 H5
         */
        @JavascriptInterface
        fun wwyyMonitorDarkMode(s: String) {
            LogUtils.logd("$logPrefix DarkMode  wwyyMonitorDarkMode=$s")
            this@BaseH5Fragment2.setJsCallLoadFinish(GsonUtil.fromJson(s, JsCallBean::class.java))
            val callBean =
                this@BaseH5Fragment2.getJsCallLoadFinish()
            val bean = CallJsBean()
            bean.type = SecureStore.getDarkMode().toInt()
            this@BaseH5Fragment2.callJs(callBean, bean, true)
        }

        /**
         * 监听 H5 发起的支付
         */
        @JavascriptInterface
        fun wwyyMonitorHappenPay(s: String) {
            LogUtils.logd("wwyyMonitorHappenPay $logPrefix  $s")
            this@BaseH5Fragment2.setCallBean(s.fromJson(JsCallBean::class.java))
        }

        /**
         * 设置原生元素的显示状态
         */
        @JavascriptInterface
        fun wwyyNativeElementVisible(s: String) {
            LogUtils.logd("wwyyNativeElementVisible s=$s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean =
                bean.params?.fromJson(JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.setTitleBarVisible(paramsBean)
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开直播
         */
        @JavascriptInterface
        fun wwyyOpenLive(s: String) {
            val parsed = s.fromJson(JsCallBean::class.java)
            val liveBean = parsed?.params?.fromJson(JsCallLiveBean::class.java)
            liveBean?.liveConfigId?.let { liveConfigId ->
                if (!liveBean.liveConfigId.isNullOrEmpty()) {
                    presenter?.getLiveInfo(liveConfigId, LiveCallback(this@BaseH5Fragment2, liveConfigId))
                } else {
                    this@BaseH5Fragment2.showToast("直播id为空")
                }
            }
        }

        /**
         * 打开小程序
         */
        @JavascriptInterface
        fun wwyyOpenMiniProgram(s: String) {
            val parsed: JsCallBean? = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.openMiniProgram(parsed)
            }
        }

        /**
         * 打开通知设置
         */
        @JavascriptInterface
        fun wwyyOpenNotificationSetting(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.openNotifySettings2()
            }
        }

        /**
         * 打开原生设置页
         */
        @JavascriptInterface
        fun wwyyOpenSet(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.resetARouter()
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开系统设置
         */
        @JavascriptInterface
        fun wwyyOpenSystemSetting(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.openNotifySettings()
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开原生页面
         */
        @JavascriptInterface
        fun wwyyOpenView(s: String) {
            LogUtils.logd("wwyyOpenView $logPrefix  $s")
            val parsed: JsCallBean? =
                s.fromJson(JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.handleARouterJump(parsed)
            }
        }

        /**
         * 打开新的 H5 页面
         */
        @JavascriptInterface
        fun wwyyOpenWebview(s: String) {
            LogUtils.logd("wwyyOpenWebview $logPrefix  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean =
                bean.params?.fromJson(JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.jumpWebWithBgColor(paramsBean)
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开微信
         */
        @JavascriptInterface
        fun wwyyOpenWechat(s: String) {
            LogUtils.logd("wwyyOpenWechat $logPrefix  $s")
            val parsed = GsonUtil.fromJson(s, JsCallBean::class.java)
            val sharedParams = parsed.params?.fromJson(JsCallShareBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.copyTitleAndLaunchWechat(sharedParams, parsed)
            }
        }

        /**
         * 支付成功通知
         */
        @JavascriptInterface
        fun wwyyPaySuccessNotice(s: String) {
            LogUtils.logd("wwyyPaySuccessNotice=$s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            playPaySuccessBean =
                bean?.takeIf { it.params != null }?.params?.fromJson(JsCallPlayPaySuccessBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.postPlayEventAndShow()
            }
        }

        /**
         * 获取咨询订单
         */
        @JavascriptInterface
        fun wwyyGetConsultingOrder(s: String?) {
            LogUtils.logd("wwyyGetConsultingOrder--$s")
            val jsCallBean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean2 =
                GsonUtil.fromJson(jsCallBean.params, JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.deleteOrderMessages(paramsBean2)
            }
            this@BaseH5Fragment2.callJs(jsCallBean, CallJsBean(), !paramsBean2.orderNo.isNullOrEmpty())
        }

        /**
         * H5 发送事件
         */
        @JavascriptInterface
        fun wwyyH5EventPost(s: String) {
            LogUtils.logd("wwyyH5EventPost $logPrefix  $s")
            val jsCallEvent = s.fromJson(JsCallBean::class.java)
            val sonJsCall =
                jsCallEvent?.takeIf { it.params != null }?.params?.fromJson(JsCallParamsBean::class.java)
            ARouterUtil.getLiveProvider()?.H5EventPost(this@BaseH5Fragment2, jsCallEvent)
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.postH5Event(sonJsCall, jsCallEvent)
            }
        }

        /**
         * 接收h5传递过来的数据
         */
        @JavascriptInterface
        fun wwyyH5EventReceive(s: String) {
            LogUtils.logd("wwyyH5EventReceive  $this $logPrefix  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            this@BaseH5Fragment2.setJsCallS(bean)
        }

        /**
         * 通过事件总线转发 H5 发来的数据
         */
        @JavascriptInterface
        fun wwyyH5EventSend(s: String) {
            LogUtils.logd("wwyyH5EventSend  $this $logPrefix  $s")
            val jsCallEvent = GsonUtil.fromJson(s, JsCallBean::class.java)
            eventPost(18, jsCallEvent.params)
            this@BaseH5Fragment2.callJs(jsCallEvent, CallJsBean(), true)
        }
    }
}
