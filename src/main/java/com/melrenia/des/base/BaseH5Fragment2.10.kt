package com.melrenia.des.base

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallApplyRightBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.CalendarReminderUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.BaseDialog
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.dialog.ToastDialog
import db.DbHelper
import java.util.Observer

abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {
    companion object {
        private var playPaySuccessBean: JsCallPlayPaySuccessBean? = null

        fun getPageCode(): Int {
            return pageCode
        }

        fun getPlayPaySuccessBean(): JsCallPlayPaySuccessBean? {
            return playPaySuccessBean
        }

        fun setPlayPaySuccessBean(bean: JsCallPlayPaySuccessBean?) {
            playPaySuccessBean = bean
        }
    }

    private var pageState: Int = 0
    private var isFirstLoad: Boolean = false
    private var jsCallLoadFinish: JsCallBean? = null
    private var shareCallBean: JsCallBean? = null
    private var aliPayCallBean: JsCallBean? = null
    private var pendingJsCall: JsCallBean? = null
    private var monitorCallBean: JsCallBean? = null
    private var refreshLayout2: SmartRefreshLayout? = null
    private var fullScreenContainer: FrameLayout? = null
    private var isAccelerated = false
    private var popupWindow: BasePopupWindow? = null
    private var customView: View? = null
    private var isFirstLoad2: Boolean = false
    private var webContainer: FrameLayout? = null
    private var pageLoadedCallback: (() -> Unit)? = null
    private var fileChooserCallback: ValueCallback<Uri>? = null
    private var h5Param: H5ParamBean? = null
    open var isPageVisible: Boolean = false
    private val requestCode: Int
    open var interceptor: ((num: Int, data: JsCallParamsBean?) -> Boolean)? = null

    private var onEventCallback: ((num: String, data: Int) -> Boolean)? = null
    private var isLoadFinished: Boolean = false

    inner class BaseJavaScriptinterface {

        private fun showToastDuration(bean: JsCallParamsBean?) {
            // A duration of 3 gives 3000 ms; zero or negative values fall back to 2000 ms.
            val duration = bean?.duration.toLongOrZero() * 1000
            // fall back to two seconds when no positive duration is given
            val showDuration = if (duration <= 0L) 2000L else duration
            ToastDialog.showDuration(bean?.message.getEmpty(), showDuration)
        }

        private fun handleBatteryOptimization(
            size: Int,
            listData: List<Int>?,
            params: JsCallApplyRightBean?,
            jsCallBean: JsCallBean?
        ) {
            // With one right requested, its code picks the path: 1 checks the battery-optimization
            // state and answers the page, 2 opens the phone's own request screen without
            // answering, and any other or missing code does nothing.
            if (size == 1) {
                val firstOrNull = listData?.firstOrNull()
                if (firstOrNull == null || firstOrNull != 1) {
                    if (firstOrNull != null && firstOrNull == 2) {
                        SystemUtil.requestIgnoreBatteryOptimizationsByPhone()
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SystemUtil.isIgnoringBatteryOptimizations()) {
                        // With isCheck set, an exempt app only reports success; without it, the
                        // request screen is opened and the page gets no reply.
                        if (params?.isCheck.toBooleanNonNull()) {
                            evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                        } else {
                            SystemUtil.requestIgnoreBatteryOptimizations()
                        }
                    } else {
                        // A not-yet-exempt app is answered with type set to 1 and the success flag
                        // true, instead of a request being opened here.
                        val requestCallBean = CallJsBean()
                        requestCallBean.type = 1
                        evaluateJsWithBean(jsCallBean, requestCallBean, true)
                    }
                } else {
                    evaluateJsWithBean(jsCallBean, CallJsBean(), false)
                }
            } else if (size >= 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (SystemUtil.isIgnoringBatteryOptimizations()) {
                    SystemUtil.requestIgnoreBatteryOptimizations()
                } else {
                    val requestCallBean = CallJsBean()
                    requestCallBean.type = 1
                    evaluateJsWithBean(jsCallBean, requestCallBean, true)
                }
            }
        }

        private fun bindMobile() {
            val userInfo = UserSession.getUserInfo()
            // Accounts of userType "97" with no mobile get a notice and never reach the bind
            // screen; everyone else goes straight to binding with request code 120.
            if (userInfo?.userType == "97") {
                if (userInfo?.mobile.isNullOrEmpty()) {
                    val dialog: BaseDialog = TitltDialog(
                        "温馨提示",
                        "当前账号暂无绑定手机号，根据相关规定，无法参与社区互动",
                        "知道了",
                        confirmCallback = DialogInterface.OnClickListener { _, _ ->
                        })
                    dialog.show(getHostActivity()?.supportFragmentManager)
                    return
                }
            }
            ARouterUtil.toBindMobile(getHostActivity()!!, 120)
        }

        private fun loginByWechat() {
            ARouterUtil.getLoginByALiProvider()?.toWechatLoginByAuth(3)
        }

        private fun showBottomDialog(callBean: JsCallBean?) {
            ARouterUtil.getRouterConfig()?.bottomShow(
                1,
                callBean,
                getHostActivity()
            )
        }

        private fun queryBottomShow(callBean: JsCallBean?) {
            val data = CallJsBean()
            // The same bottomShow call with 2 returns a state, which is passed back to the page as
            // showState.
            data.showState = ARouterUtil.getRouterConfig()?.bottomShow(
                2,
                callBean,
                getHostActivity()
            )
            evaluateJsWithBean(callBean, data, true)
        }

        private fun checkCalendarEvent(params: JsCallParamsBean?, jsCallBean: JsCallBean?) {
            // Both calendar permissions are needed; if either is missing, nothing is read and the
            // page gets a failure reply.
            if (hasPermission(Manifest.permission.READ_CALENDAR) && hasPermission(
                    Manifest.permission.WRITE_CALENDAR
                )
            ) {
                val checkCalendarEvent = CalendarReminderUtils.checkCalendarEvent(
                    getHostActivity(),
                    params
                )
                val data = CallJsBean()
                data.data = checkCalendarEvent.toString()
                // Success only when the returned count is positive; the count is still sent as
                // text, so 0 goes back as "0" with failure.
                evaluateJsWithBean(jsCallBean, data, checkCalendarEvent > 0)
            } else {
                evaluateJsWithBean(jsCallBean, CallJsBean(), false)
            }
        }

        private fun closePage() {
            // Reports false to loginCallback before the activity finishes.
            loginCallback?.invoke(false)
            getHostActivity()?.finish()
        }

        private fun delayGoBack(jsCallBean: JsCallBean) {
            backE(jsCallBean)
        }

        private fun copyText(jsCallBean: JsCallBean) {
            try {
                // Parse errors land in the catch, so the page still gets a failure reply.
                val bean = jsCallBean.params.fromJson<JsCallParamsBean>()
                val title = bean?.title.getEmpty()
                SystemUtil.copy(title)
                evaluateJsWithBean(jsCallBean, CallJsBean(), true)
            } catch (e: Exception) {
                evaluateJsWithBean(jsCallBean, CallJsBean(), false)
                e.printStackTrace()
            }
        }

        private fun showPageReady() {
            binding?.c?.viewVisible()
            loginCallback?.invoke(true)
            // The flag is set right after interceptor 51 fires, so repeated ready messages trigger
            // it only once until isPageVisible is cleared elsewhere.
            if (!isPageVisible) {
                interceptor?.invoke(51, null)
                isPageVisible = true
            }
        }

        private fun deleteOrderMessages(params: JsCallParamsBean) {
            // A null orderNo skips everything, including setOrderInfo and the message cleanup.
            if (params.orderNo != null) {
                val orderInfoBean = OrderInfoBean()
                orderInfoBean.orderNo = params.orderNo
                // When businessType does not read as true under toBooleanNonNull, it becomes 8;
                // params itself is changed, not a copy.
                if (!params.businessType.toBooleanNonNull()) {
                    params.businessType = 8
                }
                orderInfoBean.businessType = params.businessType
                ARouterUtil.setOrderInfo(orderInfoBean)
                val allMessage = DbHelper.getMsgSaveNumBox()?.all
                // Every saved message with a matching orderNo is removed, not just the first.
                allMessage?.forEach { messagebean ->
                    if (messagebean.orderNo == params.orderNo) {
                        DbHelper.getMsgSaveNumBox()
                            ?.remove(messagebean)
                    }
                }
            }
        }

        private fun moveToBack() {
            getHostActivity()?.moveTaskToBack(true)
        }

        private fun goBack(jsCallBean: JsCallBean) {
            // A destroyed host gets no back handling at all, only a failure reply.
            if (!getHostActivity()?.isDestroyed.toBooleanNonNull()) {
                // Back handling runs in order: the fragment's own handler, then fallbackCallback,
                // then the host activity; the first that returns true stops the chain. The page is
                // answered with success even when the activity ends up exiting.
                if (!handleBackPress() && !fallbackCallback(jsCallBean)) {
                    if (getHostActivity() is WanActivity<*>) {
                        (getHostActivity() as WanActivity<*>).exitIfUnhandled()
                    } else {
                        // Only an ACTION_UP back key event is dispatched, with no matching
                        // ACTION_DOWN.
                        val keyEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
                        getHostActivity()?.dispatchKeyEvent(keyEvent)
                    }
                }
                evaluateJsWithBean(jsCallBean, CallJsBean(), true)
            } else {
                evaluateJsWithBean(jsCallBean, CallJsBean(), false)
            }
        }

        private fun postH5Event(shareBean: JsCallParamsBean?, jsCallBean: JsCallBean?) {
            // An unknown or null eventName matches no branch and the page gets no reply.
            when (shareBean?.eventName) {
                "searchFinishResult" -> {
                    interceptor?.invoke(920, shareBean)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "audioNewbieTaskFinish" -> {
                    eventPost(1800, shareBean)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "webviewPageReady" -> {
                    interceptor?.invoke(910, shareBean)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "searchSetKeyword" -> {
                    interceptor?.invoke(900, shareBean)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "updateUserInfo" -> { // 更新用户信息
                    presenter?.userinfo(false) {
                    }
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "updateOrderInfo" -> {
                    eventPost(930)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "mobileBindOrChange" -> { // 手机号变更
                    presenter?.userinfo(false) {
                    }
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "petTaskStart" -> {
                    ARouterUtil.getWzhProvider()?.toStartTask("")
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "audioNewbieJoin" -> {
                    eventPost(1700)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "petTaskFinish" -> {
                    ARouterUtil.getWzhProvider()?.taskNotify(shareBean)
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
                "petTaskEnd" -> {
                    ARouterUtil.getWzhProvider()?.toEndTask(shareBean?.taskType.getEmpty())
                    evaluateJsWithBean(jsCallBean, CallJsBean(), true)
                }
            }
        }

        private fun setAccelerated(jsCallBean: JsCallBean) {
            val params = jsCallBean.params.fromJson<JsCallParamsBean>()
            this@BaseH5Fragment2.setAccelerated(params?.isAccelerated.toBooleanNonNull())
        }

        private fun dispatchMessage(s: String) {
            onJsMessage(s)
        }

        private fun keepScreenOn(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val params = bean.params.fromJson<JsCallParamsBean>()
            val lock = params?.lock
            // A missing lock leaves the screen flag unchanged but still answers success; 0 clears
            // it, any other value keeps the screen on.
            if (lock != null) {
                if (lock == 0) {
                    setKeepScreenOn(false)
                    getHostActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    setKeepScreenOn(true)
                    getHostActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            evaluateJsWithBean(bean, CallJsBean(), true)
        }
    }
}
