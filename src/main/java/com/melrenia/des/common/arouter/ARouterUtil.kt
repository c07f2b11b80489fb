package com.melrenia.des.common.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.kdegrupo.kcr.baselibs.R
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.LiveConfigBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getMapGsonByString
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toJson

/**
 * 路由入口：页面跳转和各模块的 Provider 都从这里按路由取得。
 */
object ARouterUtil {

    /** 登录页携带的来源，3 表示账号在其他设备登录 */
    private const val KEY_SOURCE_LOGIN = "key_source_login"

    /** 首页携带的来源，3 时首页会再调 handleJump */
    private const val KEY_SOURCE_MAIN = "key_source_main"

    /**
     * The order the user last opened or the page last named (setOrderInfo). The call screen
     * falls back to it when it is started without an order.
     */
    private var orderInfo: OrderInfoBean? = null


    // ==================== Provider ====================

    /**
     * Null while no module registers an ImProvider.
     */
    fun getImProvider(): ImProvider? = ARouter.getInstance().navigation(ImProvider::class.java)

    /**
     * Null while no module registers a MqttProvider.
     */
    fun getMqttProvider(): MqttProvider? = ARouter.getInstance().navigation(MqttProvider::class.java)

    /**
     * The app's own config (H5 fragment, versions, bugly id, main tabs …); null while the app
     * registers none.
     */
    fun getRouterConfig(): RouterConfig? = ARouter.getInstance().navigation(RouterConfig::class.java)

    fun getWzhProvider(): WzhProvider? = ARouter.getInstance().navigation(WzhProvider::class.java)

    /**
     * WeChat login, share, subscribe and mini programs.
     */
    fun getLoginByALiProvider(): LoginByALiProvider? =
        ARouter.getInstance().navigation(LoginByALiProvider::class.java)

    /**
     * One-click (carrier) login and the message centre fragment.
     */
    fun getALiLoginProvider(): ALiLoginProvider? =
        ARouter.getInstance().navigation(ALiLoginProvider::class.java)

    fun getAppProvider(): AppProvider? = ARouter.getInstance().navigation(AppProvider::class.java)

    fun getChatProvider(): ChatProvider? = ARouter.getInstance().navigation(ChatProvider::class.java)

    fun getCommunityProvider(): CommunityProvider? =
        ARouter.getInstance().navigation(CommunityProvider::class.java)

    fun getLiveProvider(): LiveProvider? = ARouter.getInstance().navigation(LiveProvider::class.java)

    fun getMedicationProvider(): MedicationProvider? =
        ARouter.getInstance().navigation(MedicationProvider::class.java)

    // ==================== App 信息 ====================

    /**
     * Which app of the family this build is: 1 文智心理, 2 专业版, 4 倾诉, 5 倾诉专业版 (res integer
     * app_type, set by the app).
     */
    fun getAppType(): Int = BaseApplication.getInstance().resources.getInteger(R.integer.app_type)

    fun getAppName(): String {
        val app = BaseApplication.getInstance()
        return app.applicationInfo.loadLabel(app.packageManager).toString()
    }

    fun getVersionName(): String = packageInfo()?.versionName.getEmpty()

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = packageInfo()?.versionCode ?: 0

    /** 设备系统版本 */
    fun getOSVersion(): String = Build.VERSION.RELEASE.getEmpty()

    private fun packageInfo(): PackageInfo? {
        val app = BaseApplication.getInstance()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (e: Exception) {
            LogUtils.loge(e, "ARouterUtil packageInfo")
            null
        }
    }

    // ==================== 登录 ====================

    /**
     * Opens a login screen. type 0 微信登录, 1 手机号登录, 2 免密（指纹）登录; any other value the
     * app's entry login: the counsellors' apps (2, 5) their quick login when a fingerprint key is
     * stored, else the phone login; the user apps the WeChat login. source goes to the screen as
     * key_source_login (3 shows "signed in on another device").
     */
    fun toLogin(activity: Activity? = null, type: Int = -1, source: Int = 0) {
        val path = when (type) {
            0 -> "/login/loginwechat"
            1 -> "/login/Logingmobile"
            2 -> "/login/ActivityQuickLogin"
            else -> if (isCounsellorApp()) {
                if (getSpf().getString("spf_biometric_userkey").isNullOrEmpty()) "/login/Logingmobile" else "/login/ActivityQuickLogin"
            } else {
                "/login/loginwechat"
            }
        }
        LogUtils.logd("ARouterUtil toLogin type=$type source=$source path=$path")
        ARouter.getInstance().build(path)
            .withInt(KEY_SOURCE_LOGIN, source)
            .navigation(context(activity))
    }

    /**
     * "其他登录方式" of the quick login: the login without fingerprint (phone for the counsellors'
     * apps, WeChat for the user apps), keeping the source.
     */
    fun navigateBySource(source: Int) {
        toLogin(AppManager.topActivity(), if (isCounsellorApp()) 1 else 0, source)
    }

    /**
     * After a token refresh (source 0) or when the main screen is told the account signed in
     * elsewhere (source 3): opens the login when no user is signed in any more, and always for
     * source 3.
     */
    fun handleJump(activity: Activity?, source: Int = 0) {
        LogUtils.logd("ARouterUtil handleJump source=$source isLogin=${isLogin()}")
        if (source == 3 || !isLogin()) {
            toLogin(activity, source = source)
        }
    }

    /**
     * Asks WeChat for an auth code; state comes back with the WechatResp (2 login, 3 bind …).
     */
    fun toWechatAuth(state: Int) {
        getLoginByALiProvider()?.toWechatLoginByAuth(state)
    }

    // ==================== 首页 ====================

    /**
     * Brings the main screen to the front, closing the screens above it; source goes along as
     * key_source_main.
     */
    fun navigateToHome(source: Int = 0) {
        ARouter.getInstance().build("/main/Main")
            .withInt(KEY_SOURCE_MAIN, source)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(context(AppManager.topActivity()))
    }

    /**
     * A tapped push (its extras as JSON) goes to the main screen as that screen's intent extras,
     * where it is opened (BaseMainActivity onCreate / onNewIntent).
     */
    fun savePushData(extraMap: String?) {
        val map = extraMap.getMapGsonByString()
        if (map.isNullOrEmpty()) return
        val postcard = ARouter.getInstance().build("/main/Main")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        map.forEach { (key, value) ->
            postcard.withString(key, if (value is String) value else value.toJson())
        }
        postcard.navigation(context(AppManager.topActivity()))
    }

    // ==================== 设置 ====================

    /** 原生设置页 */
    fun toDefaultRoute() {
        navigate("/login/set")
    }

    fun toNickname() {
        navigate("/login/changeName")
    }

    fun toChangeMobile() {
        navigate("/login/changeMobile")
    }

    fun toBindEmail() {
        navigate("/login/LogingEmailBind")
    }

    /**
     * The bind screen answers 121 when the phone was bound.
     */
    fun toBindMobile(activity: Activity, requestCode: Int) {
        ARouter.getInstance().build("/login/bindPhone").navigation(activity, requestCode)
    }

    /** 首页配置（我的壁纸）H5 页 */
    fun toMyWallpapers() {
        "#/myWallpapers".jumpUrlWeb(AppManager.topActivity())
    }

    // ==================== 社区 ====================

    /**
     * 提问编辑页; json is the PostTagBean the editor starts from, the result comes back under
     * "result".
     */
    fun toPostEdit(activity: Activity, json: String, requestCode: Int) {
        ARouter.getInstance().build("/community/question")
            .withString("post", json)
            .navigation(activity, requestCode)
    }

    /**
     * 回答编辑页; json is the PostTagBean of the question (and answer) being answered.
     */
    fun navigateWithJson(activity: Activity, json: String, requestCode: Int) {
        ARouter.getInstance().build("/community/answer")
            .withString("post", json)
            .navigation(activity, requestCode)
    }

    /** 社区草稿箱 H5 页 */
    fun gotoDraftBox() {
        "#/qna/draftBox".jumpUrlWeb(AppManager.topActivity())
    }

    // ==================== 聊天与通话 ====================

    /**
     * Remembers the order the page is dealing with as the current one.
     */
    fun setOrderInfo(orderInfoBean: OrderInfoBean?) {
        orderInfo = orderInfoBean
    }

    /**
     * Opens the chat screen of an order (TChatActivity for the talk apps, ChatActivity for the
     * others), the order passed as JSON under "orderInfoBean".
     */
    fun openOrder(orderInfoBean: OrderInfoBean?) {
        if (orderInfoBean == null) return
        orderInfo = orderInfoBean
        val path = if (isTalkApp()) "/chat/TChatActivity" else "/chat/ChatActivity"
        LogUtils.logd("ARouterUtil openOrder ${orderInfoBean.orderNo} path=$path")
        ARouter.getInstance().build(path)
            .withString("orderInfoBean", orderInfoBean.toJson())
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(context(AppManager.topActivity()))
    }

    /**
     * Opens the call screen (TVideoActivity for the talk apps, VideoActivity for the others) with
     * the call's config and order as JSON ("liveConfigBean", "orderInfoBean"); isRestore marks a
     * return to a call already running. Without an order the current one is used.
     */
    fun toVideoActivity(liveConfigBean: LiveConfigBean?, orderInfoBean: OrderInfoBean?, isRestore: Boolean = false) {
        val order = orderInfoBean ?: orderInfo
        val path = if (isTalkApp()) "/chat/TVideoActivity" else "/chat/VideoActivity"
        LogUtils.logd("ARouterUtil toVideoActivity ${order?.orderNo} isRestore=$isRestore path=$path")
        ARouter.getInstance().build(path)
            .withString("liveConfigBean", liveConfigBean?.toJson())
            .withString("orderInfoBean", order?.toJson())
            .withBoolean("isRestore", isRestore)
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(context(AppManager.topActivity()))
    }

    /** 通话设置：网络检测与画质选择 */
    fun gotoLiveConfig() {
        navigate("/chat/NetWork")
    }

    /**
     * 视频页 (H5): the video paramBean.videoId, with paramBean.mustQuery added to the query.
     */
    fun openVideoPage(paramBean: ARouterParamBean?) {
        val videoId = paramBean?.videoId
        if (videoId.isNullOrEmpty()) return
        val query = paramBean.mustQuery
        val url = "#/video?videoId=$videoId" + if (query.isNullOrEmpty()) "" else "&$query"
        url.jumpUrlWeb(AppManager.topActivity(), immersive = 1)
    }

    // ==================== 内部 ====================

    private fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation(context(AppManager.topActivity()))
    }

    /**
     * ARouter adds FLAG_ACTIVITY_NEW_TASK itself when the context is not an Activity.
     */
    private fun context(activity: Activity?): Context = activity ?: BaseApplication.getInstance()

    /** 倾诉 and 倾诉专业版 */
    private fun isTalkApp(): Boolean = getAppType() == 4 || getAppType() == 5

    /** 专业版 and 倾诉专业版: the apps of the counsellors */
    private fun isCounsellorApp(): Boolean = getAppType() == 2 || getAppType() == 5
}
