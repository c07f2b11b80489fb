/*
 * Runs app-wide startup and tracks when the process moves between foreground and background.
 * onCreate records the launch time and sets up routing, activity tracking, the process lifecycle
 * observer, the preferences DataStore and LoadSir's state pages. The refresh defaults and the init
 * service start only when initSdk is called. The lifecycle observer keeps frontTime,
 * backgroundTime, activityCount and the foreground flag in step. On each transition it reports how
 * long the previous stretch lasted, provided that stretch was over five seconds and an auth token
 * is stored.
 */
package com.melrenia.des.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import cleanup.CleanupManager
import com.alibaba.android.arouter.launcher.ARouter
import com.kdegrupo.kcr.baselibs.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.QbSdk.PreInitCallback
import com.melrenia.des.base.BaseInitService
import com.kingja.loadsir.core.LoadSir
import com.rent.house.features.view.stateview.CallbackLoadingDefault
import com.melrenia.des.widget.stateview.CallbackEmpty
import com.melrenia.des.widget.stateview.CallbackError
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.ConfigBean
import com.melrenia.des.common.permission.PermissionHelper
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.presenter.PresenterLifecycle
import com.melrenia.des.push.vivo.VivoVtruBoManager
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.WebViewUtil
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.widget.views.H5ProgressDrawable
import date.DateUtils
import unnamed.PreferencesDataStoreManager

open class BaseApplication : Application() {
    fun getBackgroundTime(): Long {
        return backgroundTime
    }

    fun getFrontTime(): Long {
        return frontTime
    }

    /**
     * Null until onCreate runs. Readers use toLongOrZero, so a missing value counts as 0.
     */
    fun getLaunchTime(): Long? {
        return launchTime
    }

    private var launchTime: Long? = null
    private var frontTime: Long = 0L
    private var backgroundTime: Long = 0L
    fun getConfig() = config

    open fun hasNoActivities() = activityCount <= 0

    fun isForeground() = foreground

    fun isInitialized() = initialized


    fun getActivityCount() = activityCount

    fun  initRefreshLayout() {
        // These are global defaults, so they apply only to SmartRefreshLayouts created after this
        // call.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            buildRefreshHeader(
                context,
                layout
            )
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            buildRefreshFooter(
                context,
                layout
            )
        }
    }

    fun initX5() {
        val cb: PreInitCallback = X5InitCallback()

        // 设置 TBS 的初始化监听器
        QbSdk.setTbsListener(X5TbsListener())
        // 设置是否开启非 WiFi 网络下载 x5 内核
        QbSdk.setDownloadWithoutWifi(true)

        QbSdk.initX5Environment(this, cb)

        // Two boolean settings are passed to initTbsSettings after environment init has been
        // started.
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)

    }

    /**
     * The SDKs that start once the user has agreed to the privacy terms: the refresh defaults here,
     * the rest in the app's init service (BaseInitService), off the main thread.
     */
    fun initSdk() {
        // The sdkStarted guard makes repeat calls return at once, so the refresh defaults and the
        // init service start at most once per process.
        if (sdkStarted) return
        sdkStarted = true
        initRefreshLayout()
        try {
            // setPackage limits the action to this app's own service, because Android refuses
            // implicit intents in startService.
            startService(Intent(BaseInitService.ACTION_INIT).setPackage(packageName))
        } catch (e: Exception) {
            // A failure to start the service, such as the IllegalStateException Android throws for
            // background starts, is logged and not rethrown.
            LogUtils.loge(e, "initSdk")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate loads any classes from the secondary
        // dex files.
        MultiDex.install(this)

    }

    override fun onCreate() {
        // Stamped before super.onCreate so the log at the end measures the whole of onCreate.
        launchTime=  System.currentTimeMillis()
        super.onCreate()
        // getInstance returns this object from here on, so the registerLifecycle call below runs
        // on this same instance.
        instance = this
        frontTime = System.currentTimeMillis()
        VivoVtruBoManager.init()
        ARouter.init(this)
        AppManager.registerActivityListener(this)
        getInstance().registerLifecycle()
        PreferencesDataStoreManager.setDataStore(dataStore)
        // 状态页：加载中、空页面、出错页
        LoadSir.beginBuilder().addCallback(CallbackLoadingDefault()).addCallback(CallbackEmpty()).addCallback(CallbackError()).commit()
        Log.e("BaseMainActivity", " BaseApplication onCreate "+(  System.currentTimeMillis()-launchTime.toLongOrZero()))
    }



    override fun onTerminate() {
        super.onTerminate()
        LogUtils.logd("应用Application执行 onTerminate")
        CleanupManager.release()
        ARouter.getInstance().destroy()
    }



    /**
     * ProcessLifecycleOwner calls onStart when the first activity starts and onStop after the last
     * one stops, so these hooks fire once per app-wide transition.
     */
    fun registerLifecycle() {

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : PresenterLifecycle() {
            override fun onStart() {
                super.onStart()
                // At least one activity is visible now, so a count of zero or less is raised to 1.
                if (getActivityCount() <= 0) setActivityCount(1)
                Log.e(
                    "BaseApplication",
                    "ProcessLifecycleOwner 前台 mActivityCount=" + getActivityCount()
                )
                // The flag is set to true only in onStop, so this block runs when returning from
                // the background and not on the first start.
                if (isForeground()) {
                    Log.e(
                        "BaseApplication",
                        "ProcessLifecycleOwner 前台 2 mActivityCount=" + getActivityCount()
                    )

                    // While the call state is 1 and a calling message is held, that message is
                    // handed back to oncall once the app is visible again.
                    if (ARouterUtil.getImProvider()?.callState() == 1) {

                        if (ARouterUtil.getImProvider()?.getCallingMsg() != null) {
                            LogUtils.logd("PresenterApplication registerActivityLife callState=" + ARouterUtil.getImProvider()?.callState())
                            ARouterUtil.getImProvider()?.oncall(ARouterUtil.getImProvider()?.getCallingMsg())
                        }
                    }

                    // The flag is reset first, so a second onStart without an onStop in between
                    // skips this block.
                    setForeground(false)
                    PermissionHelper.getInstance().updateState(1, false)
                    setFrontTime(System.currentTimeMillis())
                    // 通知应用回到前台
                    com.melrenia.des.utils.eventPost(285)
                    // Example: background at 100000 ms and front at 112500 ms gives
                    // (112500-100000)/1000 = 12 seconds, with the remainder dropped by integer
                    // division.
                    if (getFrontTime() > 0 && getBackgroundTime() > 0 && getFrontTime() > getBackgroundTime()) {
                        val duration = ((getFrontTime() - getBackgroundTime()) / 1000)
                        val token = SecureStore.getString(SecureStore.authTokenKey())

                        // Only stretches longer than 5 whole seconds are reported, and only while
                        // an auth token is stored.
                        if (duration > 5 && !token.isNullOrEmpty()) {
                            val mWeakProcessInfoBean =
                                UpPropertyBean().apply {
                                    // Launch time is sent in seconds and timestamps in
                                    // milliseconds; the string forms use the MM-dd HH:mm:ss
                                    // pattern.
                                    launch = getLaunchTime().toLongOrZero() / 1000
                                    this.duration = duration
                                    launchfronttimestr = DateUtils.formatMillisWithPattern(getFrontTime(), "MM-dd HH:mm:ss").getEmpty()
                                    backgroundtimestr = DateUtils.formatMillisWithPattern(getBackgroundTime(), "MM-dd HH:mm:ss").getEmpty()
                                    launchfronttime = getFrontTime()
                                    backgroundtime = getBackgroundTime()
                                }
                            UpLogHelper.reportEvent(
                                "app_background",
                                "app_后台时间",
                                "app_launch",
                                mWeakProcessInfoBean
                            )
                            Log.e(
                                "BaseApplication",
                                "上报后台时间 " + duration + "  本次后台标记" + (getLaunchTime().toLongOrZero() / 1000) + " "
                            )
                        }
                    }
                }
            }

            override fun onStop() {
                super.onStop()
                // Everything is in the background now, so the count goes straight to 0.
                setActivityCount(0)
                Log.e("BaseApplication", "ProcessLifecycleOwner 后台 ")
                setForeground(true)
                // 通知应用进入后台
                com.melrenia.des.utils.eventPost(286)
                setBackgroundTime(System.currentTimeMillis())
                if (getFrontTime() > 0 && getBackgroundTime() > 0) {
                    // Foreground duration: front at 10000 ms and background at 16000 ms gives 6
                    // seconds, which is reported, while 15999 ms gives 5, which is not.
                    val duration: Long =  (getBackgroundTime() - getFrontTime()) / 1000
                    val token = SecureStore.getString(SecureStore.authTokenKey())
                    if (duration > 5 && !token.isNullOrEmpty()) {
                        val weakProcessInfoBean =
                            UpPropertyBean().apply {
                                launch = getLaunchTime().toLongOrZero() / 1000
                                this.duration = duration
                                launchfronttimestr = DateUtils.formatMillisWithPattern(getFrontTime(), "MM-dd HH:mm:ss").getEmpty()
                                backgroundtimestr = DateUtils.formatMillisWithPattern(getBackgroundTime(), "MM-dd HH:mm:ss").getEmpty()
                                launchfronttime = getFrontTime()
                                backgroundtime = getBackgroundTime()
                            }
                        // This event carries the foreground stretch that just ended; onStart's
                        // app_background event carries the background stretch.
                        UpLogHelper.reportEvent(
                            "app_active",
                            "app_前台时间",
                            "app_launch",
                            weakProcessInfoBean
                        )
                        Log.e(
                            "BaseApplication",
                            "上报前台时间 " + duration + "  本次前台标记" + (getLaunchTime().toLongOrZero() / 1000) + "  " + getLaunchTime()
                        )
                    }
                }

                // Permission state 1 is set to true on going to the background and to false on
                // returning in onStart.
                PermissionHelper.getInstance().updateState(1, true)

            }
        })
    }


    private var activityCount: Int = 0
    private var foreground = false
    private var initialized = false
    private var sdkStarted = false
    private var config: ConfigBean? = null
    private var routerBean: ARouterBean? = null
    /**
     * The delegate creates one DataStore backed by the user_preferences file on first access;
     * onCreate hands it to PreferencesDataStoreManager.
     */
    val dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "user_preferences"
    )
    fun setBackgroundTime(time: Long) {
        backgroundTime = time
    }

    fun setFrontTime(time: Long) {
        frontTime = time
    }


    fun setRouterBean(bean: ARouterBean?) {
        routerBean = bean
    }

    fun setActivityCount(count: Int) {
        activityCount = count
    }

    fun setForeground(value: Boolean) {
        foreground = value
    }

    fun clearWebViewDir() {
        try {
            // Any exception from WebViewUtil is caught and dropped, so this call never throws.
            WebViewUtil.handleWebViewDir(this)
        } catch (e: Exception) {
        }
    }

    companion object {
        private var instance: BaseApplication? = null

        @JvmStatic
        fun getInstance(): BaseApplication {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BaseApplication()
                    }
                }
            }
            return instance!!
        }

        /**
         * Header setup: hides the last-updated time, removes the arrow, draws progress with
         * H5ProgressDrawable at line width 2, and uses 12 and 14 text sizes with a gray accent.
         */
        private fun buildRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            val header = com.scwang.smart.refresh.header.ClassicsHeader(context)
            header.setEnableLastTime(false)
            header.setTextSizeTime(12f)
            header.setArrowDrawable(null)
            val drawable = H5ProgressDrawable()
            drawable.setWidthLine(2f)
            header.setProgressDrawable(drawable)
            header.setTextSizeTitle(14f)
            header.setAccentColor(Color.parseColor("#969CB3"))
            header.setDrawableMarginRight(4f)
            return header
        }


        private fun buildRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            // The cast needs the root of footer_loading_class to be a ClassicsFooter; any other
            // root throws ClassCastException when the footer is created.
            val view = View.inflate(context, R.layout.footer_loading_class, null)
            return view as ClassicsFooter
        }
    }
}
