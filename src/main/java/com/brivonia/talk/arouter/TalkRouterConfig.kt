package com.brivonia.talk.arouter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.h5.H5UrlProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.talk.R
import com.brivonia.talk.ui.TH5Fragment
import com.brivonia.talk.ui.main.TalkActivity
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.RouterConfig
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.push.AliChannelUtils
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.jsonToArrayList
import com.melrenia.des.utils.logout
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.dialog.WechatDialog
import java.io.File

/**
 * 倾诉 app 的路由配置：H5 页面、版本、图标、免打扰、客服和首页 Tab 都由这里提供给基础库。
 */
@Route(path = "/main/RouterConfig")
class TalkRouterConfig : RouterConfig {

    private lateinit var context: Context

    override fun init(context: Context?) {
        this.context = context?.applicationContext ?: BaseApplication.getInstance()
    }

    override fun buildH5Fragment(h5ParamBean: H5ParamBean): BaseH5Fragment2<*> {
        return TH5Fragment.newInstance(h5ParamBean)
    }

    /**
     * True on a device that runs 64-bit code.
     */
    override fun abi(): Boolean = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    /**
     * The call screen, for an incoming call shown from outside the app.
     */
    override fun getCallActivityIntent(): Intent {
        return Intent().setClassName(context, "com.brivonia.wzhxl.module_chat.video.TVideoActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * 免打扰用户: users whose messages raise no notification (see isNotifyMsg), kept in the
     * preferences.
     */
    override fun updateDndUser(userKey: String, isAdd: Boolean) {
        val users = dndUsers()
        if (isAdd) users.add(userKey) else users.remove(userKey)
        getSpf().putString(KEY_DND_USERS, users.toJson()).commit()
        LogUtils.logd("updateDndUser $userKey isAdd=$isAdd size=${users.size}")
    }

    /**
     * Signs the user out without telling the screens, then opens the login with source.
     */
    override fun loginAgain(activity: FragmentActivity, source: Int) {
        logout(false)
        ARouterUtil.toLogin(activity, source = source)
    }

    /**
     * 联系客服: the customer-service WeChat card; its button opens WeChat.
     */
    override fun onService(context: FragmentActivity, any: Any) {
        LogUtils.logd("onService $any")
        WechatDialog(context, 0, null) {
            ARouterUtil.getLoginByALiProvider()?.lauchWechatByAuth(context)
        }.show()
    }

    override fun registerPush() {
        AliChannelUtils.initPush()
        AliChannelUtils.registerPush()
    }

    /**
     * Bytes held in the app's cache folders (internal and external).
     */
    override fun getCache(): Long {
        return folderSize(context.cacheDir) + folderSize(context.externalCacheDir)
    }

    override fun getLogoIcon(): Int? = R.mipmap.ic_launcher

    override fun getShareIcon(): Int? = R.mipmap.ic_launcher

    override fun getVersion(): Pair<Int, String> {
        return Pair(ARouterUtil.getVersionCode(), ARouterUtil.getVersionName())
    }

    /**
     * Bugly's app id from the manifest meta-data BUGLY_APPID; "" when none is configured, and
     * crash reporting then stays off.
     */
    override fun getBuglyID(): String = metaData(META_BUGLY_APPID)

    /**
     * A message notifies unless its sender is a 免打扰 user.
     */
    override fun isNotifyMsg(msgInfoBean: MsgInfoBean): Boolean {
        val userKey = msgInfoBean.userKey
        return userKey.isNullOrEmpty() || !dndUsers().contains(userKey)
    }

    /**
     * The device OAID as the safety check stored it.
     */
    override fun getOaidString(): String = getSpf().getString(KEY_OAID, "") ?: ""

    /**
     * Baidu OCPC account (user id, token) from the manifest meta-data; 0 and "" when none is
     * configured.
     */
    override fun getBaiduADInfo(): Pair<Long, String> {
        return Pair(metaData(META_BAIDU_USER_ID).toLongOrNull() ?: 0L, metaData(META_BAIDU_TOKEN))
    }

    /**
     * The main screen's bottom tab bar. bottomType 1 shows or hides it as the page asks (params
     * visible, or action "hide"/"show"); 2 only asks. Returns whether the bar is showing; false
     * outside the main screen.
     */
    override fun bottomShow(
        bottomType: Int,
        mMonitorDarkModeCallBean: JsCallBean,
        activity: FragmentActivity
    ): Boolean {
        val bar = (activity as? TalkActivity)?.getIndicatorView() ?: return false
        if (bottomType == 1) {
            val params = mMonitorDarkModeCallBean.params?.fromJson(JsCallParamsBean::class.java)
            val show = params?.visible ?: (params?.action != "hide")
            bar.visibility = if (show) View.VISIBLE else View.GONE
        }
        return bar.visibility == View.VISIBLE
    }

    /**
     * Back on the main screen: reads the clipboard again for a shared route (PresentTalk.getPop).
     */
    override fun clipShow(activity: FragmentActivity, data: PopPriorityBean) {
        if (activity is TalkActivity && data.pop?.isShowing != true) {
            activity.mPresenter.getPop(activity)
        }
    }

    /**
     * The main tab a page address stands for: 0 首页, 2 社区, 3 我的; -1 for any other page.
     */
    override fun checkToMainIndex(s: String): Int {
        val page = pagePath(s)
        if (page.isEmpty()) return -1
        return when (page) {
            pagePath(H5UrlProvider.instance.getHomeUrl()) -> 0
            pagePath(ApiH5.instance.qnaPath) -> 2
            pagePath(H5UrlProvider.instance.getMineUrl()) -> 3
            else -> -1
        }
    }

    /** The address without the H5 host and without a trailing "/" */
    private fun pagePath(url: String?): String {
        return (url ?: "").removePrefix(ApiH5.instance.hostH5).trim().trimEnd('/')
    }

    private fun dndUsers(): MutableSet<String> {
        return getSpf().getString(KEY_DND_USERS).jsonToArrayList(String::class.java)?.toMutableSet()
            ?: mutableSetOf()
    }

    private fun metaData(key: String): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun folderSize(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0L
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    companion object {
        private const val KEY_DND_USERS = "spf_dnd_users"
        private const val KEY_OAID = "spf_safe_oaid_Only"
        private const val META_BUGLY_APPID = "BUGLY_APPID"
        private const val META_BAIDU_USER_ID = "BAIDU_OCPC_USER_ID"
        private const val META_BAIDU_TOKEN = "BAIDU_OCPC_TOKEN"
    }
}
