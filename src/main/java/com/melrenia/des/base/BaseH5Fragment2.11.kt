package com.melrenia.des.base

import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import androidx.core.app.NotificationManagerCompat
import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallAppWidgetBean
import com.melrenia.des.common.model.JsCallApplyRightBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.openNotify
import com.melrenia.des.utils.setAppPermission
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import java.util.Observer

abstract class BaseH5Fragment2<T> : WanFragment<T>(), BaseH5View, Observer where T : BaseH5Presenter<*> {
    var pageState = 0
        protected set
    private var blankCheckEnabled = false
    private var jsCallInit: JsCallBean? = null
    private var pendingJsCall: JsCallBean? = null
    private var appWidgetJsCallBean: JsCallBean? = null
    private var aliPayCallBean: JsCallBean? = null
    private var loginCallBean: JsCallBean? = null
    private var jsCallLoadFinish: JsCallBean? = null
    private var shareCallBean: JsCallBean? = null
    private var refreshLayout2: SmartRefreshLayout? = null
    private var isAccelerated = false
    private var h5Param: H5ParamBean? = null
    var onDarkModeChanged: ((Boolean) -> Unit)? = null
    var isFirstLoad = false
    private val cacheMode = WebSettings.LOAD_DEFAULT
    private var fallbackCallback: ((Any?) -> Boolean)? = null
    private lateinit var binding: ViewBinding
    private lateinit var bind: ViewBinding
    private var backgroundColor = Color.WHITE

    companion object {
        var pageCount = 0
            private set
        var playPaySuccessBean: JsCallPlayPaySuccessBean? = null
    }

    inner class BaseJavaScriptinterface {

        /**
         * 查询是否接收推送消息
         */
        @JavascriptInterface
        fun appCheckRemoteNotification(param: String) {
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val isAccept = spf.getBoolean("spf_accept_msg", true)
            callBackToJs(bean, CallJsBean(), isAccept)
        }

        /**
         * 应用更新
         */
        @JavascriptInterface
        fun wwyyAPPUpdate(param: String) {
            LogUtils.logd("wwyyAPPUpdate ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params.fromJson<JsCallParamsBean>()
            val url = paramsBean?.url
            activity?.let { _ ->
                activity?.runOnUiThread {
                    downloadApk(url)
                }
            }
        }
        //wwyyAddAppWidget  添加小部件
        @JavascriptInterface
        fun wwyyAddAppWidget(param: String) {
            LogUtils.logd("wwyyAddAppWidget=$param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean!!.params?.fromJson<JsCallAppWidgetBean>()
            activity?.let { _ ->
                activity?.runOnUiThread {
                    addAppWidget(paramsBean, bean)
                }
            }
        }

        //wwyyAddPhoneCalendar  添加日历事件
        @JavascriptInterface
        fun wwyyAddPhoneCalendar(param: String) {
            LogUtils.logd("wwyyAddPhoneCalendar ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params?.fromJson<JsCallParamsBean>()
            activity?.let { _ ->
                activity?.runOnUiThread {
                    addPhoneCalendar(paramsBean, bean)
                }
            }

        }
        @JavascriptInterface
        fun wwyyAnswer(param: String) {
            LogUtils.logd("${getLogPrefix()}   wwyyAnswer=$param")
            setCurrentCallBean(GsonUtil.fromJson(param, JsCallBean::class.java))
            val paramsBean = currentCallBean?.params?.fromJson<ARouterParamBean>()
            if (paramsBean?.questionId.isNullOrEmpty()) return
            val bean = PostTagBean()
            bean.questionId = paramsBean?.questionId
            bean.answerId = paramsBean?.answerId
            bean.placeholder = paramsBean?.placeholder
            if (paramsBean?.textCount.toIntOrZero() == 0 && paramsBean != null) {
                paramsBean.textCount = 1000
            }
            bean.textCount = paramsBean?.textCount
            activity?.let { _ ->
                activity?.runOnUiThread {
                    openPostTagPage(bean)
                }
            }
        }

        @JavascriptInterface
        fun wwyyAppEventReceive(param: String) {
            LogUtils.logd("wwyyAppEventReceive$param")
            setPendingCallBean(param.fromJson<JsCallBean>())
        }

        /**
         * 设置应用权限
         */
        @JavascriptInterface
        fun wwyyAppPermission(params: String) {
            LogUtils.logd("wwyyAppPermission ${getLogPrefix()}  $params")
            setAppPermission(params)
        }

        //wwyyAppToast  toast提示
        @JavascriptInterface
        fun wwyyAppToast(param: String) {
            LogUtils.logd("wwyyAppToast  ${getLogPrefix()}  $param")
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean.params.fromJson<JsCallParamsBean>()
            activity?.let { act ->
                activity?.runOnUiThread {
                    showToastDuration(paramsBean)
                }
            }
            callBackToJs(bean, CallJsBean(), true)
        }

        /**
         * 申请权限
         */
        @JavascriptInterface
        fun wwyyApplyRight(param: String) {
            LogUtils.logd("wwyyApplyRight ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean = bean?.params?.fromJson<JsCallApplyRightBean>()
            val typeList = paramsBean?.type?.split(",")
                ?.filter { it.isNotEmpty() }?.map { it.toIntOrZero() }
            val typeSize = typeList?.size.toIntOrZero()
            activity?.let { _ ->
                activity?.runOnUiThread {
                    handleApplyRight(typeSize, typeList, paramsBean, bean)
                }
            }
        }
        /**
         * 手机绑定
         */
        @JavascriptInterface
        fun wwyyBindMobile(param: String) {
            setBindMobileCallBean(param.fromJson<JsCallBean>())
            activity?.let { _ ->
                activity?.runOnUiThread {
                    bindMobile()
                }
            }
        }

        /**
         * wwyyBindWechat 微信绑定
         */
        @JavascriptInterface
        fun wwyyBindWechat(params: String) {
            setBindWechatCallBean(GsonUtil.fromJson(params, JsCallBean::class.java))
            activity?.let { act ->
                activity?.runOnUiThread {
                    loginByWechat()
                }
            }
        }

        /**
         * 底部带图标的按钮
         */
        @JavascriptInterface
        fun wwyyBottomBarShow(param: String) {
            LogUtils.logd("${getLogPrefix()}   wwyyBottomBarShow=$param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            activity?.let { activity?.runOnUiThread { showBottomDialog(bean) } }
            callBackToJs(bean, CallJsBean(), true)
        }

        /**
         * 查询底部导航栏是否需要显示
         */
        @JavascriptInterface
        fun wwyyCheckBottomBar(param: String) {
            LogUtils.logd("${getLogPrefix()}   wwyyCheckBottomBar=$param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            activity?.let { _ ->
                activity?.runOnUiThread {
                    queryBottomShow(bean)
                }
            }
        }

        /**
         * 推送权限
         */
        @JavascriptInterface
        fun wwyyCheckNotificationAuthorization(param: String) {
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val isOpen = NotificationManagerCompat.from(BaseApplication.instance).areNotificationsEnabled()
            callBackToJs(bean, CallJsBean().apply {
                authorization = isOpen.toInt()
            }, true)
        }

        //wwyyCheckPhoneCalendar  查询日历事件
        @JavascriptInterface
        fun wwyyCheckPhoneCalendar(param: String) {
            LogUtils.logd("wwyyCheckPhoneCalendar ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params?.fromJson<JsCallParamsBean>()
            activity?.let { _ ->
                activity?.runOnUiThread {
                    checkCalendarEvent(paramsBean, bean)
                }
            }

        }

        /**
         * 检测当前版本是否支持该函数
         */
        @JavascriptInterface
        fun wwyyCheckSupport(params: String) {
            val paramsBean = GsonUtil.fromJson(params, JsCallBean::class.java)
            val dataStr =
                "{message:\"成功\",\"data\":${GsonUtil.getMapGson(paramsBean?.params)}}"
            invokeJsCallback(true, paramsBean, dataStr)
        }

        //wwyyCheckWidget  查询是否安装小部件
        @JavascriptInterface
        fun wwyyCheckWidget(param: String) {
            LogUtils.logd("wwyyCheckWidget=$param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            val typeStr = StringBuffer()
            if (ARouterUtil.getWzhProvider()?.isInstallAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnL") == true) {
                typeStr.append("studyRecord,")
            } else if (ARouterUtil.getWzhProvider()?.isInstallAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnV") == true) {
                typeStr.append("studyRecord,")
            }
            if (ARouterUtil.getWzhProvider()?.isInstallAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetDiary") == true) {
                typeStr.append("diary,")
            }
            if (ARouterUtil.getWzhProvider()?.isInstallAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetMeditation") == true) {
                typeStr.append("meditation,")
            }
            if (ARouterUtil.getWzhProvider()?.isInstallAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetBook") == true) {
                typeStr.append("library,")
            }
            val dataStr = "{message:\"1\",\"data\":{\"type\":\"$typeStr\"}}"
            LogUtils.logd("wwyyCheckWidget  $dataStr")
            invokeJsCallback(true, bean, dataStr)
        }

        /**
         * 关闭h5页面
         */
        @JavascriptInterface
        fun wwyyCloseWebview(params: String) {
            LogUtils.logd("wwyyCloseWebview ${getLogPrefix()}  $params")
            val bean = GsonUtil.fromJson(params, JsCallBean::class.java)
            callBackToJs(bean, CallJsBean(), true)
            activity?.let { _ ->
                activity?.runOnUiThread {
                    closePage()
                }
            }
        }

        /**
         * wwyyComment  评论
         */
        @JavascriptInterface
        fun wwyyComment(param: String) {
            LogUtils.logd("wwyyComment ${getLogPrefix()}  $param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            activity?.let { _ ->
                activity?.runOnUiThread {
                    showCommentDialog(bean)
                }
            }
        }

        /**
         * 登录回调
         */
        @JavascriptInterface
        fun wwyyLogin(param: String) {
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            setLoginCallBean(bean)
            activity?.runOnUiThread {
                ARouterUtil.toLogin(activity)
            }
        }

        @JavascriptInterface
        fun wwyyLoginByPhone(param: String) {
            setLoginCallBean(GsonUtil.fromJson(param, JsCallBean::class.java))
            activity?.runOnUiThread {
                ARouterUtil.toLogin(activity, 1)
            }
        }

        @JavascriptInterface
        fun wwyyLoginByWeChat(param: String) {
            setLoginCallBean(GsonUtil.fromJson(param, JsCallBean::class.java))
            activity?.runOnUiThread {
                ARouterUtil.toLogin(activity, 0)
            }
        }

        /**
         * 免密登录页面
         */
        @JavascriptInterface
        fun wwyyLoginFree(param: String) {
            setLoginCallBean(param.fromJson<JsCallBean>())
            activity?.runOnUiThread {
                ARouterUtil.toLogin(activity, type = 2)
            }
        }


        /**
         * 一键登录
         */
        @JavascriptInterface
        fun wwyyLoginOneClick(param: String) {
            getLogPrefix().loge("wwyyLoginOneClick=$param")
            val bean = param.fromJson<JsCallBean>()
            activity?.runOnUiThread {
                ARouterUtil.getLoginByALiProvider()?.loginByOneClick(bean)
            }
        }

        /**
         * wwyyLoginUrl  登录页的指定返回页
         */
        @JavascriptInterface
        fun wwyyLoginUrl(param: String?) {
            LogUtils.logd("wwyyLoginUrl ${getLogPrefix()}  $param")
        }

        @JavascriptInterface
        fun wwyyMeditationReceive(param: String) {
            LogUtils.loge("wwyyMeditationReceive-----$param")
        }

        @JavascriptInterface
        fun wwyyOpenFaceidReceive(param: String) {
            LogUtils.loge("wwyyOpenFaceidReceive-----$param")
            callBackToJs(bean1 = CallJsBean().apply {
                ident = "" // 面容ID盐值TOKEN
            })
        }

        @JavascriptInterface
        fun wwyyOpenFaceidStartVerifyReceive(param: String) {
            LogUtils.loge("wwyyOpenFaceidStartVerifyReceive-----$param")
            callBackToJs(bean1 = CallJsBean().apply {
                ident = "" // 面容ID盐值TOKEN
            })
        }



        //wwyyOpenFaceidVerify  验证是否面容ID
        @JavascriptInterface
        fun wwyyOpenFaceidVerify(param: String) {
            LogUtils.loge("wwyyOpenFaceidVerify-----$param")
            callBackToJs(bean1 = CallJsBean().apply {
                status = 1 // 1 有面容ID  2 没有面容ID
            })
        }


        //wwyyOpenMiniProgram  打开支付宝小程序
        @JavascriptInterface
        fun wwyyOpenMiniProgram(param: String) {
            LogUtils.logd("${getLogPrefix()}   wwyyOpenMiniProgram=$param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()

            activity?.runOnUiThread {
                ARouterUtil.getLoginByALiProvider()?.openMiniProgramByAuth(bean)
            }
        }

        //wwyyOpenMusicReceive  开启或者关闭舒缓音乐
        @JavascriptInterface
        fun wwyyOpenMusicReceive(param: String) {
            LogUtils.loge("wwyyOpenMusicReceive-----$param")
        }

        //wwyyOpenMusicFinishReceive  读经舒缓音乐结束时的回调
        @JavascriptInterface
        fun wwyyOpenMusicFinishReceive(param: String) {
            LogUtils.logd("wwyyOpenMusicFinishReceive-----$param")
        }

        /**
         * 支付
         */
        @JavascriptInterface
        fun wwyyPay(params: String) {
            val paramsBean = GsonUtil.fromJson(params, JsCallBean::class.java)
            getLogPrefix().loge("wwyyPay  payType = ${paramsBean?.payType}  params=$params")
            activity?.runOnUiThread {
                when (paramsBean?.payType) {
                    0 -> { //微信
                        if (paramsBean.isUnlogin) {
                            alertLoginDialog {
                                openLoginPage(it ?: return@alertLoginDialog)
                            }
                        } else {
                            ARouterUtil.getAppProvider()?.payByWeChat(paramsBean)
                            eventPost(888, paramsBean)
                        }
                    }

                    1 -> { //支付宝
                        if (paramsBean.isUnlogin) {
                            alertLoginDialog {
                                openLoginPage(it ?: return@alertLoginDialog)
                            }
                        } else {
                            aliPayCallBean = paramsBean ?: return@runOnUiThread
                            ARouterUtil.getLoginByALiProvider()?.payOrderByAli(paramsBean)
                        }
                    }
                }
            }
        }

        /**
         * 详情js调用事件接收
         */
        @JavascriptInterface
        fun wwyyPlayEvent(params: String) {
            LogUtils.logd("wwyyPlayEvent ${getLogPrefix()}  $params")
            val bean = params.fromJson<JsCallBean>()
            val paramsBean =
                bean.params.fromJson<JsCallParamsBean>()
            when (paramsBean.action) {
                0 -> eventPost(900, bean)// 播放开始
                1 -> eventPost(999)// 播放结束
                2 -> eventPost(988) // 1 当添加卡片（上课）前,2 点击卡片后
                4 -> eventPost(989) // 打开初始化动画
            }
        }

        @JavascriptInterface
        fun wwyyOpenMusic(params: String) {
            LogUtils.logd("wwyyOpenMusic=$params")
            val bean = params.fromJson<JsCallBean>()
            val paramsBean =
                bean.params.fromJson<JsCallParamsBean>()
            activity?.runOnUiThread {
                eventPost(989) // 打开舒缓音乐
            }
        }

        @JavascriptInterface
        fun wwyyOpenNotifySettings(param: String) {
            LogUtils.logd("wwyyOpenNotifySettings ${getLogPrefix()}  $param")
            val bean: JsCallBean? = GsonUtil.fromJson(param, JsCallBean::class.java)
            activity?.runOnUiThread {
                activity?.openNotify()
            }
        }


        @JavascriptInterface
        fun wwyyPVerify(param: String) {
            LogUtils.logd("wwyyPVerify=$param")
            val bean = param.fromJson<JsCallBean>()
            val paramsBean =
                bean.params.fromJson<JsCallParamsBean>()
            if (paramsBean.type == 1) { //华为运动健康，次日查询
                ARouterUtil.getAppProvider()?.goBindSport(bean)
            }
        }

        //wwyyRequireGD  表示需要调用高德地图进行登录
        @JavascriptInterface
        fun wwyyRequireGD(param: String) {
            LogUtils.logd("wwyyRequireGD ${getLogPrefix()}  $param")
            callBackToJs(bean1 = CallJsBean().apply {
                status = 1// 1 可以跳转高德   2 不可以
            })
            openMapLocation(param)
        }

        /**
         * wwyyRequireServices  判断是否需要开启公用定位设置或者是查询是否开启
         */
        @JavascriptInterface
        fun wwyyRequireServices(param: String) {
            LogUtils.logd("wwyyRequireServices ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            openMapLocation(param)
            val paramsBean =
                bean?.params?.fromJson<JsCallParamsBean>()
            if (paramsBean?.isOpen.toIntOrZero() == 1) { // 0 查询 1 打开
                val isLocation = spf.getBoolean(SPF_MAP_LOCATION)
                callBackToJs(bean1 = CallJsBean().apply {
                    status = if (isLocation) {
                        1// 0 未设置   1已经设置定位功能    -1 拒绝定位功能
                    } else {
                        -1
                    }
                    getLogPrefix().loge("wwyyRequireServices=$status")
                })
            }

        }

        /**
         * 请求定位权限
         */
        @JavascriptInterface
        fun wwyyRequestLocation(param: String) {
            LogUtils.logd("wwyyRequestLocation ${getLogPrefix()}  $param")
            openMapLocation(param)
        }

        /**
         * wwyyResetView  重设 WebView
         */
        @JavascriptInterface
        fun wwyyResetView(param: String) {
            LogUtils.logd("wwyyResetView ${getLogPrefix()}  $param")
            callBackToJs(bean1 = CallJsBean())
            activity?.runOnUiThread {
                (activity as? H5DetailsActivity)?.finishActivity()
            }
        }

        /**
         * 设置标题栏显隐
         */
        @JavascriptInterface
        fun wwyySetTabHeadStatus(str: String?) {
            LogUtils.logd("wwyySetTabHeadStatus ${getLogPrefix()}  $str")
            val paramsBean = GsonUtil.fromJson(str, JsCallParamsBean::class.java)
            activity?.runOnUiThread {
                if (activity is WanActivity<*>) {
                    (activity as WanActivity<*>).setTitleVisible(paramsBean?.visible.toBooleanNonNull())
                }
            }
            callBackToJs(bean1 = CallJsBean())
        }
    }
}
