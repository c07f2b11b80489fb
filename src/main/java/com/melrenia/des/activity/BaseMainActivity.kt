/*
 * Abstract base for the app's main screen, which a subclass completes with its layout, current
 * fragment, intent handling and privacy-agreed path. onCreate parses any push payload on an IO
 * thread and shows it. When spf_agree is true it stores that push, calls onPrivacyAgreed and stops
 * there. Otherwise it initializes logging and SDKs, the status bar and the layout, then runs
 * initMain. A main-looper handler sends what 11 to token refresh and 112 to the pending pop, and
 * refreshToken uses message 10 as an in-flight and timeout marker. EventBus events drive network
 * changes, chat notifications and token refresh.
 */
package com.melrenia.des.activity

import android.content.Intent
import android.content.res.AssetManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.tencent.bugly.crashreport.CrashReport
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.AliPushBean
import com.melrenia.des.common.model.AuthTokenBean
import com.melrenia.des.common.model.HomeTabBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.push.AliChannelUtils
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.BlueHelper
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.NetHelper
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.SafeHelper
import com.melrenia.des.utils.ShutdownUtil
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.byARouter
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.isTalk
import com.melrenia.des.utils.isWZH
import com.melrenia.des.utils.logout
import com.melrenia.des.utils.openNofity
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.registerEvent
import com.melrenia.des.utils.unregisterEvent
import com.melrenia.des.widget.dialog.AppUpdatePop2
import com.melrenia.des.widget.dialog.ToastDialog
import mvp.BaseView
import db.ObjectBoxManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.kdegrupo.kcr.baselibs.R

abstract class BaseMainActivity : AppCompatActivity(), BaseView {

    companion object {
        /**
         * Starts false and is read through isDebugMode.
         */
        private var isDebug: Boolean = false
        /**
         * Volatile so a thread calling isRunning sees the value last written on the main thread;
         * set in onCreate and recomputed from instanceCount in onDestroy.
         */
        @Volatile
        private var running = false
        /**
         * Shared by every subclass instance: raised in onCreate, lowered in onDestroy, so two live
         * instances with one destroyed leave 1 and running stays true.
         */
        private var instanceCount = 0

        fun isDebugMode(): Boolean = isDebug

        /** Whether the main screen exists, so an H5 tab may load. */
        fun isRunning(): Boolean = running
    }

    /**
     * Counts consecutive failed token refreshes; a refresh that returns a token resets it to 0,
     * and retryRefresh gives up once it reaches 3.
     */
    var retryCount = 0
    /**
     * Makes sure the launch event is reported at most once per instance.
     */
    var isLaunchTracked = false
    /**
     * Set on the first focus gain and never cleared; it gates showPendingPop and the one-time
     * first-focus work.
     */
    private var hasWindowFocused = false
    /**
     * Holds the pop that showPendingPop shows, and is also passed to clipShow.
     */
    open var popPriority: PopPriorityBean = PopPriorityBean()
    private var certInitialized = false
    /**
     * The update dialog from showUpdate; handleBack looks at it before anything else.
     */
    open var updatePop: AppUpdatePop2? = null
    private var updateDisposable: Disposable? = null
    /**
     * Raised when the app seems to have gone to the background (onStop check) or a new intent
     * arrives, and consumed by the next focus gain after the first.
     */
    private var canCheckClip = false
    /**
     * Mirrors the connected state from the last network event (900).
     */
    var isNetworkConnected = true

    // 11: 重新刷新token，112: 显示待处理弹窗
    val handler: Handler by lazy {
        // Bound to the main looper, so every message is handled on the UI thread whoever sends it.
        // Message 10 is only a marker posted by refreshToken; if it fires after its 10 s delay it
        // falls through to handleMessage.
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    11 -> refreshToken()
                    112 -> showPendingPop()
                    else -> this@BaseMainActivity.handleMessage(msg)
                }
            }
        }
    }

    /**
     * Used by back handling, activity results and focus changes to forward them to an H5 fragment.
     */
    abstract fun getCurrentFragment(): Fragment?

    val listTab: MutableList<HomeTabBean> by lazy {
        // Filled by subclasses and cleared in onDestroy.
        ArrayList<HomeTabBean>()
    }


    /**
     * 初始化主页面
     */
    fun initMain() {
        // initBeforeMain runs first as a subclass hook. The RxJava error handler is installed
        // inside a coroutine on IO, so it may be set only after initCertificates has already run.
        initBeforeMain()
        onFirstWindowFocu()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                setRxJavaErrorHandler()
            }
        }
        initCertificates()
    }

    /**
     * 初始化证书
     */
    private fun initCertificates() {
        // Acts only for isWZH or isTalk, and only when every check passes: a stored auth token,
        // the app not yet initialized and not done here, at least one activity, and not an
        // emulator. It is called from initMain and from every onResume, and certInitialized is set
        // before scheduling so later calls skip.
        if ((isWZH() || isTalk())) {
            val authToken = SecureStore.getString(SecureStore.authTokenKey())
            if (authToken.isNullOrEmpty()) return
            if (BaseApplication.getInstance().isInitialized() || certInitialized) return
            if (BaseApplication.getInstance().hasNoActivities()) return
            if (SafeHelper.isEmulator()) return
            certInitialized = true
            Log.e("BaseMainActivity", "certs app是否初始化 authToken true")
            OaidService.scheduleInit(this)
        }
    }

    open fun initBeforeMain() {}

    fun handleBookAd() {
        // The extra key_bookad_main holds a JSON route that is parsed into an ARouterBean and
        // opened; a missing or empty extra does nothing.
        intent.getStringExtra("key_bookad_main")?.takeIf { it.isNotEmpty() }?.let { json ->
            byARouter(json.fromJson(ARouterBean::class.java))
        }
    }

    /**
     * Returns true when back is consumed. A forced update dialog returns its isShowing, so a
     * hidden forced dialog lets onKeyDown fall back to default; a non-forced one is dismissed and
     * cleared. Otherwise an H5 fragment gets the first chance, and leave runs if it does not
     * consume the press.
     */
    open fun handleBack(): Boolean {
        if (updatePop != null) {
            val pop = updatePop!!
            if (pop.isForce) return updatePop?.isShowing.toBooleanNonNull()
            updatePop?.dismiss()
            updatePop = null
            return true
        }

        val currentFragment = getCurrentFragment()
        if (currentFragment is BaseH5Fragment2<*>) {
            val consumed = currentFragment.handleBackPress()
            if (!consumed) {
                leave()
            }
        } else {
            leave()
        }
        return true
    }

    /**
     * 退出程序
     */
    private fun leave() {
        // The exit toast is passed to ShutdownUtil.now as a callback, so ShutdownUtil decides when
        // it shows.
        ShutdownUtil.now(this) {
            ToastDialog.show(getString(R.string.toast_exit_app))
        }
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun showEmpty() {}

    /**
     * Returns early if the dialog is already showing, or for code 911 with data "0". Otherwise it
     * sends the version code and name to checkAppUpdate and builds the dialog when the answer has
     * canUpdate or needUpdate set; request errors are dropped by the empty handler.
     */
    override fun showUpdate(e: BaseResult<*>) {
        if (updatePop?.isShowing.toBooleanNonNull()) return

        val paramMap = HashMap<String, String>()
        paramMap["versionCode"] = ARouterUtil.getVersionCode().toString()
        paramMap["ve"] = ARouterUtil.getVersionName()

        if (e.code == "911" && (e.data is String) && e.data == "0") {
            return
        }

        // 调用服务接口
        updateDisposable = PresenterUtils.asyncError<APPVersionBean>(apiService().checkAppUpdate(paramMap))
                .subscribe({ result ->
                    // As on the base library's screens (WanActivity): offered when the answer has a newer version.
                    if (result.data?.canUpdate.toBooleanNonNull() || result.data?.needUpdate.toBooleanNonNull()) {
                        updatePop = AppUpdatePop2(this, result.data)
                        updatePop?.show()
                    }
                }, { })
    }

    /**
     * Before the first focus it reposts itself as message 112 every second until the window has
     * focus. After that it marks the pop and shows popPriority.pop if one is set.
     */
    open fun showPendingPop() {
        if (!hasWindowFocused) {
            handler.sendEmptyMessageDelayed(112, 1000L)
            return
        }

        // 1. 标记弹窗
        popPending = true
        // 2. 显示弹窗
        popPriority.pop?.show()
    }


    private var popPending = false
    /**
     * Called from initMain rather than from a focus callback, and runs on the main thread through
     * lifecycleScope. Bugly is set up only when the router config gives a non-empty id; the device
     * id is the stored auth token, and the user key is added only when logged in.
     */
    open fun onFirstWindowFocu() {
        lifecycleScope.launch {
            if (!isLaunchTracked) {
                isLaunchTracked = true
                val bn = UpPropertyBean()
                bn.androidSystemVersion = Build.VERSION.SDK_INT.toString()
                UpLogHelper.reportEvent("pageindex_app_launch", "APP_启动", "launch", bn)
            }

            if (!supportFragmentManager.isDestroyed) {
                NetHelper.registerNet(this@BaseMainActivity)
            }

            // Time since the application's launch time; if that time is missing, toLongOrZero
            // makes the value the current epoch milliseconds.
            Log.e("BaseMainActivity", "从applaction 到 Main onWindowFocusChanged 的初始化时间=" + (System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()) + " ")

            val config = ARouterUtil.getRouterConfig()
            val buglyID = config?.getBuglyID()
            if (!buglyID.isNullOrEmpty()) {
                val channelID = SystemUtil.getChannelName()
                val strategy = CrashReport.UserStrategy(this@BaseMainActivity.applicationContext)
                strategy.setAppChannel(channelID)
                strategy.setDeviceID(SecureStore.getString(SecureStore.authTokenKey()))
                val deviceModel = "${Build.MODEL} ${Build.BRAND} ${Build.MANUFACTURER} ${Build.PRODUCT}"
                strategy.setDeviceModel(deviceModel)
                if (isLogin()) {
                    val userInfoBean = UserSession.getUserInfo()
                    CrashReport.putUserData(applicationContext, "userkey", userInfoBean?.userKey)
                }
                LogUtils.logd("initCrashReport ${strategy.deviceModel} false")
                // Marks the device as not a development device and initializes with debug logging
                // off.
                CrashReport.setIsDevelopmentDevice(applicationContext, false)
                CrashReport.initCrashReport(applicationContext, buglyID, false, strategy)
            }

            withContext(Dispatchers.IO) {
            }
        }
    }

    abstract fun onPrivacyAgreed()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the restored state no longer holds fragment entries and
        // the fragment manager does not recreate old fragments. The default type 3 also removes
        // any currently attached fragments.
        if (savedInstanceState != null) removeSave(savedInstanceState)

        super.onCreate(savedInstanceState)
        // Paired with the decrement in onDestroy that recomputes running.
        instanceCount++
        running = true
        // The main screen hears the app's events (log-in and out, tab switch, token refresh …).
        registerEvent(this)
        val currentTime = System.currentTimeMillis()
        // Initialized before the coroutine because the push box is used inside it.
        ObjectBoxManager.init(this)

        lifecycleScope.launch {
            // A source of 512 keeps the photo screen from opening.
            val source = intent?.getIntExtra("key_source_main", 0)
            // ① IO 线程：push 解析
            val aliPushBean = withContext(Dispatchers.IO) {
                SystemUtil.getPush(intent)
            }
            val pushTime = System.currentTimeMillis()
            Log.e("BaseMainActivity", "从applaction 到 BaseMainActivity onCreate 的初始化时间1=" + (pushTime - currentTime))
            // 冷启动 处理push
            if (aliPushBean != null) {
                showPushNotice(aliPushBean)
                // When a push opened this screen while it is not the task root, the screen shows
                // the notice and then finishes, skipping the rest of setup.
                if (!isTaskRoot) {
                    finish()
                    return@launch
                }
            }

            // Defaults to true when never written, so the first branch below needs an explicit
            // false.
            val agreeSpf = getSpf().getBoolean("spf_agree", true)
            if (!agreeSpf && aliPushBean == null) {
                if (source != 512) {
                    toPhotoActivity()
                }
            }

            // ② IO 线程：页面配置
            withContext(Dispatchers.IO) {
            }

            BaseApplication.getInstance().clearWebViewDir()
            val pageTime = System.currentTimeMillis()
            // showPushNotice has already cleared the push box, so this put leaves only the current
            // push stored.
            if (agreeSpf) {
                aliPushBean?.let { ObjectBoxManager.aliPushBox()?.put(it) }
                onPrivacyAgreed()
            }
            Log.e("BaseMainActivity", "从applaction 到 BaseMainActivity onCreate pageConfig 的初始化时间2=" + (pageTime - pushTime))
            // With agreement the method ends here, so SDK init, the status bar, the layout and
            // initMain run only when spf_agree is false.
            if (agreeSpf) {
                return@launch
            }

            LogUtils.init()
            BaseApplication.getInstance().initSdk()

            withContext(Dispatchers.IO) {
            }

            // ③ 主线程：沉浸式状态栏
            ImmersionBar.with(this@BaseMainActivity, false)!!.apply {
                statusBarDarkFont(true)
                autoDarkModeEnable(true)
                navigationBarColorInt(-1, 0, 0f)
                statusBarColor(R.color.transparent)
                fitsSystemWindows(false)
                init()
            }

            Log.e("BaseMainActivity", "从applaction 到 BaseMainActivity onCreate 的初始化时间3=" + (System.currentTimeMillis() - pageTime))

            // ④ 主线程：view 界面处理
            val view = View.inflate(this@BaseMainActivity, getLayoutId(), null)
            setContentView(view)
            bindView(view!!)

            initMain()

            //初始化结束
            Log.e("BaseMainActivity", "从applaction 到 BaseMainActivity onCreate end 的初始化时间=" + (System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()) + "  ")
        }
    }


    abstract fun getLayoutId(): Int

    open fun bindView(view: View) {}

    abstract fun handleIntent(intent: Intent)

    fun onNetWordReceiver(isConnect: Boolean) {
        LogUtils.logd("BaseMainActivity connect--- onNetWordReceiver-  isConnect=$isConnect")
        // With a count of 1 this emits once, 2000 ms after subscribing, so the 20000 ms period
        // never applies. It runs on RxJava's computation scheduler, so onNetReady is called off
        // the main thread, and only when connected.
        Observable.intervalRange(
                0L,
                1L,
                2000L,
                20000L,
                TimeUnit.MILLISECONDS
                )
                .doOnNext { if (isConnect) onNetReady() }
                .subscribe({ }, { })
    }

    /**
     * 网络恢复后执行
     */
    open fun onNetReady() {}

    open fun handleMessage(msg: Message) {}

    override fun refreshView() {}

    /**
     * The launch photo waiting to be shown (its URL, kept under spf_photo_task), taken once.
     */
    private fun isToPhotoTask(): String? {
        // A non-empty value is removed with commit before it is returned, so the same photo is not
        // offered twice.
        val url = getSpf().getString("spf_photo_task")
        if (!url.isNullOrEmpty()) getSpf().remove("spf_photo_task").commit()
        return url
    }

    fun toPhotoActivity() {
        // Reads and clears the key on IO, then opens PhotoActivity with the URL as "photo" when
        // one was returned.
        lifecycleScope.launch {
            val bean = withContext(Dispatchers.IO) {
                isToPhotoTask()
            }
            bean?.let {
                val intent = Intent(this@BaseMainActivity, PhotoActivity::class.java)
                intent.putExtra("photo", bean)
                startActivity(intent)
            }
        }
    }

    /**
     * Results go only to an H5 fragment; other fragments get nothing from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val currentFragment = getCurrentFragment()
        if (currentFragment != null) {
            if (currentFragment is BaseH5Fragment2<*>) {
                currentFragment.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                        )
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Skipped while finishing. The check for no remaining activities runs 500 ms later rather
        // than at once; if none remain, canCheckClip is set for the next focus.
        if (isFinishing || isDestroyed) return
        handler.postDelayed({
            val isNoActivity = BaseApplication.getInstance().hasNoActivities()
            if (isNoActivity) {
                canCheckClip = true
                UpLogHelper.addLog("main 回到后台")
            }
            LogUtils.logd("AppManager4 BaseApplication BaseMainActivity onWindowFocusChanged mActivityCount=${BaseApplication.getInstance().getActivityCount()} " +
                    "isCanCheckClip=$canCheckClip  onWindowFocusChanged  ")
        }, 500L)
    }

    override fun onResume() {
        super.onResume()
        // Retries certificate setup each time the screen resumes, since the token or activity
        // checks may pass now.
        initCertificates()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // On the first focus gain only the IM receiver and push permission run, so the clip check
        // waits for a later gain even if canCheckClip is already set. Both focus gain and loss are
        // forwarded to an H5 fragment.
        if (hasFocus) {
            if (hasWindowFocused) {
                if (canCheckClip) {
                    canCheckClip = false
                    ARouterUtil.getRouterConfig()?.clipShow(this, popPriority)
                }
            }
            if (!hasWindowFocused) {
                hasWindowFocused = true
                ARouterUtil.getImProvider()?.registerReceiver()
                reportPushPermission()
            }
        }
        // 当前页面为js 页面调用js
        val currentFragment = getCurrentFragment()
        if (currentFragment is BaseH5Fragment2<*>) {
            currentFragment.onWindowFocusChanged(hasFocus)
        }
    }

    open fun reportPushPermission() {
        // Reported as an int, and the push SDK starts 3 s later through the handler, so onDestroy
        // cancels it if it has not run yet.
        val isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        UpLogHelper.reportEvent(
                "pageindex_isopen_push", "是否开启推送权限", property = UpPropertyBean().apply { isopend = isEnabled.toInt() })

        // 3秒后延迟初始化推送
        handler.postDelayed({
            LogUtils.loge("MYPUSH onOnceWindowFocus 延迟初始化推送sdk")
            AliChannelUtils.initPush()
            AliChannelUtils.registerPush()
        }, 3000L)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Marks the clip check for the next focus gain. setIntent comes before handleIntent and
        // handleBookAd so both read the new intent; here the push is parsed on the main thread,
        // unlike in onCreate.
        canCheckClip = true
        refreshView()
        setIntent(intent)
        handleIntent(intent)
        handleBookAd()
        val pushBean = SystemUtil.getPush(intent)
        Log.e("BaseMainActivity", "BaseMainActivity onNewIntent isTaskRoot=$isTaskRoot ActivityNum=${AppManager.getActivityNum()} push=${pushBean?.wwyy} ")
        if (pushBean != null) {
            showPushNotice(pushBean)
        }
        if (intent.getIntExtra("key_source_main", 0) == 3) {
            ARouterUtil.handleJump(this, 3)
        }
    }

    /**
     * Delivered on the main thread. For 4, a missing IM provider is reported under key 20054 and
     * no notification is sent; otherwise one is sent unless the top activity's class name contains
     * ChatActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        when (event.what) {
            900 -> {//网络变化
                if (event.msg is NetworkInfo) {
                    val netInfo = event.msg as NetworkInfo
                    onNetWordReceiver(netInfo.isConnected)
                    isNetworkConnected = netInfo.isConnected
                }
            }

            4 -> {
                if (event.msg is MsgInfoBean) {
                    val imProvider = ARouterUtil.getImProvider()
                    if (imProvider == null) {
                        UpLogHelper.reportEvent(eventName = "路由为空", eventKey = "20054")
                    }
                    val msg = event.msg as MsgInfoBean
                    if (!BaseApplication.getInstance().hasNoActivities()) {
                        val topActivity = AppManager.topActivity()
                        if (topActivity != null) {
                            // 不在聊天界面时通知
                            if (!topActivity.localClassName.contains("ChatActivity") && imProvider != null) {
                                imProvider.nofityMsg(msg, true)
                            }
                        }
                    }
                }
            }

            970 -> {
                refreshToken()
            }

            else -> {}
        }
    }

    override fun dispose() {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showToast(content: String) {}

    override fun showMessage(content: String) {}

    override fun showError(code: String?, message: String?) {}

    override fun addSubscription(subscription: Disposable) {}


    private fun refreshToken() {
        // A pending message 10 means a refresh is in flight, so a second call does nothing until
        // it is removed or its 10 s delay runs out. Each attempt logs out and clears the stored
        // auth token before the request. A non-empty token resets retryCount, is saved and is
        // reported with the old app token; an empty token or an error goes to retryRefresh.
        if (!handler.hasMessages(10)) {

            val authToken = SecureStore.getString(SecureStore.authTokenKey())
            authToken?.length

            logout { }
            SecureStore.save("", SecureStore.authTokenKey())


            handler.sendEmptyMessageDelayed(10, 10000L) // 开启超时
            PresenterUtils.asyncError<AuthTokenBean>(apiService().refreshToken(HashMap()), this)
                    .subscribe({ baseResult: BaseResult<AuthTokenBean> ->
                        val data = baseResult.data
                        if (!data?.authToken.isNullOrEmpty()) {
                            retryCount = 0
                            val oldAppToken = SecureStore.getString(SecureStore.appTokenKey())
                            SecureStore.save(
                                    data?.authToken,
                                    SecureStore.authTokenKey()
                                    )

                            //埋点
                            UpLogHelper.reportEvent(
                                    "app_refresh_token",
                                    "通过后台更新token",
                                    property = UpPropertyBean().apply {
                                        this.authToken =
                                                data?.authToken
                                        this.appToken = oldAppToken
                                        createTime =
                                                System.currentTimeMillis()
                                                        .toString()
                                        moreMsg =
                                                "进了app内报988 获取到authToken"
                                    }
                                         )
                            Log.e(
                                    "MainActivity",
                                    "进了app内报988 获取到authToken"
                                 )
                        } else {
                            retryRefresh()
                        }
                        // Runs after both successful answers, with or without a token, and then
                        // clears the timeout marker.
                        ARouterUtil.handleJump(this)
                        handler.removeMessages(10)
                    }, {
                        handler.removeMessages(10)
                        retryRefresh()
                    })
        }
    }

    // 最多重试3次
    private fun retryRefresh() {
        // Pre-increment: the first failure gives 1 and the second gives 2, and each sends message
        // 11 for another try. The third gives 3 and calls onRefreshRetryExhausted. The count is
        // not reset there, so later failures go straight to that hook until a refresh succeeds.
        if (++retryCount < 3) {
            handler.removeMessages(10)
            handler.sendEmptyMessage(11)
        } else {
            onRefreshRetryExhausted()
        }
    }

    open fun onRefreshRetryExhausted() {}

    private fun showPushNotice(pushBean: AliPushBean?) {
        // A null bean gives null text and nothing happens; otherwise the notice opens and all
        // stored pushes are cleared.
        val text = pushBean?.toJson()
        if (!text.isNullOrEmpty()) {
            openNofity(text, this)
            ObjectBoxManager.aliPushBox()?.removeAll()
        }
    }

    fun setRxJavaErrorHandler() {
        // A global RxJava handler, so errors that cannot be delivered to a subscriber are printed
        // instead of going to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler { error ->
            error.printStackTrace()
        }
    }

    /***
     *  清除保存的 fragment 状态，避免重建时恢复旧的 fragment
     * @param state bundle 数据
     * @param  type 来源，3 时同时移除当前 fragments
     */
    private fun removeSave(state: Bundle, type: Int = 3) {
        // Type 3 (from onCreate) removes the attached fragments synchronously with commitNow; type
        // 6 (from onSaveInstanceState) only clears the bundle. Fragment keys are nulled and
        // removed at the top level and inside the nested saved-state registry bundle.
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty() && type == 3) {
            val transaction = supportFragmentManager.beginTransaction()
            for (fragment in fragments) {
                transaction.remove(fragment)
            }
            transaction.commitNow()
        }

        state.putParcelable("android:support:fragments", null)
        state.putParcelable("android:fragments", null)
        val bundleSaved = state.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        if (bundleSaved?.containsKey("android:support:fragments").toBooleanNonNull()) {
            bundleSaved?.putParcelable("android:support:fragments", null)
            bundleSaved?.remove("android:support:fragments")
        }
        state.remove("android:support:fragments")
        state.remove("android:fragments")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        removeSave(outState, 6)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Decrements first, so destroying the last instance gives 0 and running becomes false.
        running = --instanceCount > 0
        listTab.clear()
        // Drops every pending message and callback (10, 11, 112, the delayed push init and the
        // onStop check).
        handler.removeCallbacksAndMessages(null)
        BlueHelper.unRegisterHeaderSet()
        unregisterEvent(this)
        updateDisposable?.dispose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed when handleBack returns true; otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (!handleBack()) {
                super.onKeyDown(keyCode, event)
            } else {
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
