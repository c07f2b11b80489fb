package com.melrenia.des.base

import android.view.View
import com.gyf.immersionbar.j_2
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.JsCallAppWidgetBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.down.DownHelper
import com.melrenia.des.utils.px2dip
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.showTipPermission
import res.ColorIds
import res.DrawableIds
import java.util.Observer

@Suppress("DEPRECATION")
abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View, Observer {

    companion object {
        val code: Int
        private val SUCCESS_MESSAGE: String
        private val FAILURE_MESSAGE: String
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

    open inner class BaseJavaScriptinterface {

        private fun applyShareNavTheme(fragment: BaseH5Fragment2<T>, jsCallShareBean: JsCallParamsBean?) {
            if (fragment.hostActivity is WanActivity<*>) {
                (fragment.hostActivity as WanActivity<*>).updateDarkMode(jsCallShareBean)
                fragment.interceptor?.invoke(
                    700,
                    JsCallParamsBean().apply { scrollY = fragment.getResultCode() }
                )
            }
            if (jsCallShareBean?.type.toBooleanNonNull()) {
                fragment.setBackgroundTransparent(fragment.hostActivity!!.colorRes(ColorIds.night_bg))
                fragment.navigationBar?.setTitileColor(ColorIds.alpha_80_white)
                fragment.navigationBar?.rightBtnView?.setColorFilter(fragment.hostActivity!!.colorRes(ColorIds.alpha_80_white))
                fragment.navigationBar?.backView?.setColorFilter(fragment.hostActivity!!.colorRes(ColorIds.alpha_80_white))
                fragment.navigationBar?.navBarClose?.setColorFilter(fragment.hostActivity!!.colorRes(ColorIds.alpha_80_white))
                fragment.navigationBar?.tvNavbarRight?.setTextColor(fragment.hostActivity!!.colorRes(ColorIds.alpha_80_white))
            } else {
                fragment.setBackgroundTransparent(
                    fragment.hostActivity!!.colorRes(
                        ColorIds.color_title_bg
                    )
                )
                fragment.navigationBar?.setTitileColor(ColorIds.color_title)
                fragment.navigationBar?.rightBtnView?.clearColorFilter()
                fragment.navigationBar?.backView?.clearColorFilter()
                fragment.navigationBar?.navBarClose?.clearColorFilter()
                fragment.navigationBar?.tvNavbarRight?.setTextColor(
                    fragment.hostActivity!!.colorRes(
                        ColorIds.text_main
                    )
                )
            }
        }

        private fun applyBarVisibility(fragment: BaseH5Fragment2<T>, paramsBean: JsCallParamsBean?) {
            if (!fragment.h5Param?.banTitle.toBooleanNonNull()) {
                when (paramsBean?.action) {
                    "hide" -> {
                        if (fragment.navigationBar?.isVisiable().toBooleanNonNull()) {
                            fragment.navigationBar?.viewGone()
                        }
                    }
                    "show" -> {
                        if (!fragment.navigationBar?.isVisiable().toBooleanNonNull() && fragment.h5Param?.source != 60 && fragment.h5Param?.source != 6) {
                            fragment.navigationBar?.viewVisible()
                        }
                        if (fragment.h5Param?.source != 60 && fragment.h5Param?.source != 6)
                            fragment.binding?.topBarView?.viewVisible()
                    }
                }
            }
            if (!fragment.h5Param?.banTopBar.toBooleanNonNull()) {
                when (paramsBean?.type) {
                    1 -> {
                        if (fragment.h5Param?.source != 60 && fragment.h5Param?.source != 6)
                            fragment.binding?.topBarView?.viewVisible()
                    }
                    0 -> {
                        fragment.binding?.topBarView?.viewGone()
                    }
                }
            }
            fragment.updateCloseIcon()
        }

        private fun applyStatusBarStyle(paramsBean: JsCallParamsBean?, fragment: BaseH5Fragment2<T>, jsCallBean: JsCallBean?) {
            if (paramsBean?.textcolor == 0) {
                fragment.hostActivity?.let {
                    val immersionBar = j_2.t1(it, false)!!
                    immersionBar.k1(false)
                    immersionBar.i0()
                }
            } else {
                fragment.hostActivity?.let {
                    val immersionBar = j_2.t1(it, false)!!
                    immersionBar.k1(true)
                    immersionBar.i0()
                }
            }
            fragment.callbackToJs(jsCallBean, CallJsBean().apply {
                fragment.hostActivity?.let {
                    height = it.px2dip(it.getStatusBarHeight()).toInt()
                    LogUtils.logd("wwyySetStatusBar $height")
                }
            }, true)
        }

        private fun setTitleFromJs(fragment: BaseH5Fragment2<T>, s: String?, sText: String) {
            LogUtils.logd("wwyySetTitle mStateFullscreen=${fragment.h5Param?.immersive} title=$s isTabPage=${fragment.h5Param?.isTabPage.toBooleanNonNull()} soure=${fragment.h5Param?.source}) s=$sText")
            if (fragment.h5Param?.title.isNullOrEmpty() && fragment.h5Param?.source != 90) {
                LogUtils.logd("wwyySetTitle FULL_SCEEN_TITLE 1 ")
                if (fragment.h5Param?.isTabPage.toBooleanNonNull()) fragment.navigationBar?.hideBack() else fragment.navigationBar?.showBack()
                fragment.navigationBar?.setTitle(s)
            }
        }

        private fun notifyStringCallback(fragment: BaseH5Fragment2<T>, s: String) {
            fragment.urlInterceptor?.invoke(s, 20)
        }

        private fun wechatLoginByAuth() {
            ARouterUtil.loginByALiProvider()?.toWechatLoginByAuth(4)
        }

        private fun handleShareType(shareBean: JsCallShareBean, fragment: BaseH5Fragment2<T>) {
            when (shareBean.type.toIntOrZero()) {
                0 -> fragment.setRightButton(DrawableIds.ic_share) { fragment.shareWeb() }
                3 -> {
                    // an empty action list counts as accelerated, otherwise only when the first action is 1
                    val accelerated = shareBean.actionType.isNullOrEmpty() || shareBean.actionType?.get(0) == 1
                    fragment.setAccelerated(accelerated)
                }
                else -> fragment.shareWeb()
            }
        }

        private fun subscribeWechat(wechatSubscribe: JsCallShareBean?) {
            ARouterUtil.loginByALiProvider()?.let { provider ->
                provider.requestSubscribeMessage(wechatSubscribe?.scene)
            }
        }

        private fun downloadApk(fragment: BaseH5Fragment2<T>, url: String?) {
            fragment.showToast("\u6b63\u5728\u4e0b\u8f7d\uff0c\u7559\u610f\u5b89\u88c5")
            DownHelper.startDownload(APPVersionBean().apply { loadUrl = url }, true)
        }

        private fun addAppWidget(jsCallShareBean: JsCallAppWidgetBean?, fragment: BaseH5Fragment2<T>, jsCallBean: JsCallBean?) {
            val added = when (jsCallShareBean?.type) {
                "meditation" -> ARouterUtil.wzhProvider()
                    ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetMeditation", fragment.hostActivity)
                    .toBooleanNonNull()
                "pet" -> ARouterUtil.wzhProvider()
                    ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetFarm", fragment.hostActivity)
                    .toBooleanNonNull()
                "diary" -> ARouterUtil.wzhProvider()
                    ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetDiary", fragment.hostActivity)
                    .toBooleanNonNull()
                "library" -> ARouterUtil.wzhProvider()
                    ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetBook", fragment.hostActivity)
                    .toBooleanNonNull()
                "studyRecord" -> if (jsCallShareBean?.theme == "1") {
                    ARouterUtil.wzhProvider()
                        ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnV", fragment.hostActivity)
                        .toBooleanNonNull()
                } else {
                    ARouterUtil.wzhProvider()
                        ?.requestPinAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnL", fragment.hostActivity)
                        .toBooleanNonNull()
                }
                else -> false
            }
            LogUtils.logd("wwyyAddAppWidget result=$added")
            fragment.callbackToJs(jsCallBean, CallJsBean().apply {
                result = "0"
            }, true)
        }

        private fun requestCalendarPermission(fragment: BaseH5Fragment2<T>, onGranted: () -> Unit) {
            fragment.hostActivity?.showTipPermission(
                12,
                "\u4e3a\u60a8\u81ea\u52a8\u540c\u6b65\u65e5\u7a0b\u8ba1\u5212\uff0c\u53ca\u65f6\u63a5\u6536\u63d0\u9192\uff0c\u907f\u514d\u9519\u8fc7"
            ) { onGranted() }
        }

        private fun openPostTag(fragment: BaseH5Fragment2<T>, postTagBean: Any?) {
            ARouterUtil.navigateWithJson(fragment.hostActivity!!, postTagBean.toJson(), 140)
        }
    }

    private var pageState: Int = 0
    private var hasLoadStarted = false
    private var appWidgetJsCallBean: JsCallBean? = null
    private var lastJsCallBean: JsCallBean? = null
    private var isDestroy = false
    private val disposableJs: Lazy<*>
    private var pendingJsCall: JsCallBean? = null
    private var contentView2: View? = null
    private var hasPendingUrl: Boolean = false
    private var aRouterBean: ARouterBean? = null
}
