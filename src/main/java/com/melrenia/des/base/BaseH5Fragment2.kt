/*
 * Hosts a web page in a fragment and bridges it to the app. The page calls the
 * @JavascriptInterface methods of BaseJavaScriptinterface with a JSON JsCallBean that names a
 * success and a fail callback. The fragment answers by loading javascript:callback(json) on the UI
 * thread, either at once or later. Many callback beans are kept in fields until a result arrives
 * from the event bus (onMessageEvent), the play and download Observables (update and per-download
 * observers), onActivityResult, or onResume, which answers and clears the one-shot ones. A
 * main-looper Handler made in initView carries the delayed work. initH5 and refresh build the
 * chrome and a controller from createWebController; loadFirstUrl then loads the rewritten url.
 */
package com.melrenia.des.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Color
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.FragmentH5Binding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.umeng.analytics.MobclickAgent
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.activity.BaseMainActivity
import com.melrenia.des.common.Constants
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.MqttProvider
import com.melrenia.des.common.arouter.WzhProvider
import com.melrenia.des.common.download.ManageMeditationDownload
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.http.initMqtt
import com.melrenia.des.common.http.reportConversion
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.common.model.ARouterParamBean
import com.melrenia.des.common.model.CallJsBean
import com.melrenia.des.common.model.CourseDetailBean
import com.melrenia.des.common.model.H5DataBean
import com.melrenia.des.common.model.H5DataBean_
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallAppWidgetBean
import com.melrenia.des.common.model.JsCallApplyRightBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallCommentBean
import com.melrenia.des.common.model.JsCallDataBean
import com.melrenia.des.common.model.JsCallLiveBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPayBean
import com.melrenia.des.common.model.JsCallPhotoBrowserBean
import com.melrenia.des.common.model.JsCallPlayPaySuccessBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.JsPayStateBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.common.model.MsgSaveNumBean
import com.melrenia.des.common.model.OrderInfoBean
import com.melrenia.des.common.model.PeriodBaseBean
import com.melrenia.des.common.model.PeriodBean
import com.melrenia.des.common.model.PicBean
import com.melrenia.des.common.model.PostCommentBean
import com.melrenia.des.common.model.PostTagBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.VoiceStateBean
import com.melrenia.des.common.model.VoiceSuccessBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.common.web.BaseH5Presenter
import com.melrenia.des.common.web.BaseH5View
import com.melrenia.des.common.web.PayResult
import com.melrenia.des.common.web.BaseWebActivity
import com.melrenia.des.utils.PermissionRequestFragment
import com.melrenia.des.down.DownHelper
import com.melrenia.des.push.vivo.VivoStoreCheck
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.CalendarReminderUtils
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.ImageLoadUtil
import com.melrenia.des.utils.KeyboardUtil
import com.melrenia.des.utils.LoadingUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.utils.WebActivityBean
import com.melrenia.des.utils.byARouter
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.compressAndUpMap
import com.melrenia.des.utils.createPhoto
import com.melrenia.des.utils.createPopComment
import com.melrenia.des.utils.currentPreByPeriod
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.getMapGsonByString
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.getStatusBarHeight
import com.melrenia.des.utils.getUriFragment
import com.melrenia.des.utils.hasPermission
import com.melrenia.des.utils.isChoseOne
import com.melrenia.des.utils.isExist
import com.melrenia.des.utils.isLogin
import com.melrenia.des.utils.isVisiable
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.newThread
import com.melrenia.des.utils.openNotify
import com.melrenia.des.utils.px2dip
import com.melrenia.des.utils.saveImg
import com.melrenia.des.utils.setAppPermission
import com.melrenia.des.utils.setAppRightOnActivity
import com.melrenia.des.utils.showLoadingDialog
import com.melrenia.des.utils.showTipPermission
import com.melrenia.des.utils.showUGCDialog
import com.melrenia.des.utils.showUGCPrivateDialog
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toInt
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toJson
import com.melrenia.des.utils.toLoadAll
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toStr
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.BaseDialog
import com.melrenia.des.widget.dialog.BasePopupWindow
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.dialog.ToastDialog
import com.melrenia.des.widget.listeners.OnScrollChangeListener2
import com.melrenia.des.widget.views.NavigationBar
import com.melrenia.des.widget.views.WebPools
import com.melrenia.des.widget.views.WebPools6
import io.reactivex.Observable as g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import database.BoxManager
import db.DbHelper
import fifthstore.FifthStoreCheck
import fourthstore.FourthStoreCheck
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import io.objectbox.query.QueryBuilder
import com.kdegrupo.kcr.baselibs.R.id as ViewIds
import com.kdegrupo.kcr.baselibs.R.color as ColorIds
import com.kdegrupo.kcr.baselibs.R.drawable as DrawableIds
import com.kdegrupo.kcr.baselibs.R.string as StringIds
import secondstore.SecondStoreCheck
import thirdstore.ThirdStoreCheck
import java.util.Observable
import java.util.Observer
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * webview 容器
 *
 * 基础 H5 页面 Fragment，封装 WebView 的 JS 桥接、下拉刷新、文件选择等公共能力。
 *
 * 业务模块通过继承此类，并重写相应钩子方法即可快速接入 H5 页面。
 *
 * Base fragment that hosts a web view and turns app-wide MessageEvents into replies on the js
 * callbacks it keeps. Each one-shot callback is cleared once answered, so onResume does not answer
 * it again.
 *
 * @param T BaseH5Presenter 子类型
 */
@Suppress("DEPRECATION")
abstract class BaseH5Fragment2<T : BaseH5Presenter<*>> : WanFragment<T>(), BaseH5View,
    Observer {
    // 登录、支付、分享结果及 App/H5 事件经事件总线回到页面（onMessageEvent）
    override val isEventBusEnabled: Boolean = true
    /**
     * Handler code for a pay result: handleMessage reads msg.obj as a JsPayStateBean, parses its
     * map with PayResult and answers both the bean's own callback and payCallBean.
     */
    private val defaultFlag = 8

    /**
     * Handler code for the blank-screen check. onResumeReload schedules it 15 s ahead, and when it
     * fires while isBlankCheckEnabled() is true the page is reloaded. updateCardVisibility also
     * declines to show the keep-screen view while one of these is pending.
     */
    private val defaultVolume = 1
    private val cameraRequestCode = 100
    private var albumRequestCode = 200
    /**
     * Handler code for the comment loading timeout: postComment schedules it 15 s after showing
     * the spinner, and handling it dismisses that spinner. The cancel and close actions and
     * dismissComment remove it first.
     */
    private val commentMessageWhat = 5000
    /** Request code of the multi-file chooser. */
    protected val fileRequestCode = 100
    /** Request code of the single-file chooser. */
    private val singleFileChooserRequestCode: Int = 0
    /**
     * Returned as is by isAccelerationEnabled.
     */
    private val enableAcceleration = true
    /**
     * Prefix for this fragment's log lines, also handed out by getLogPrefix.
     */
    private var logTag: String? = "BaseH5Fragment "

    /**
     * Set while the page keeps the screen on; onStop drops the flag and onResume adds it back
     */
    private var isError: Boolean = false
    /**
     * Refresh-in-progress flag: onRefreshRequested and setLoading(true) set it; closeWebPage,
     * setLoading(false) from onHeaderFinish, and sources 1100/1120 in loadFirstUrl clear it. While
     * it is true checkUrlJump loads every navigation in place and ends the refresh.
     */
    private var isAccelerated: Boolean = false
    /**
     * Back and close options from the page's latest wwyyEnableBack. When its backEvent or
     * closeEvent is non-empty, the nav bar's back or close press is sent to the page as an app
     * event and the native action is skipped.
     */
    private var callParams: JsCallParamsBean? = null
    /**
     * Set by login, logout and events 13, 450 and 890, cleared in onPageFinished. initData runs
     * initH5 only while it is false, unless the page is a tab page.
     */
    private var hasPendingLoad: Boolean = false

    /**
     * Bound in onContentViewCreated from the inflated root; null before that, and stays null if no
     * root was given, so all uses go through ?. and quietly do nothing.
     */
    var binding: FragmentH5Binding? =null
        private set
    /**
     * True while the last overScrollBy reported a downward drag (deltaY < 0). onOverScrolled
     * re-enables pull-to-refresh only while it holds.
     */
    private var ready = false
    private var rootContentView: View? = null

    /**
     * When non-empty, refresh loads this url instead of the one passed in and clears it, so it is
     * used only once.
     */
    private var onFinishWaitUrl: String? = null
    /**
     * Page options from the "intent_param" argument, read in initView. Its source, immersive,
     * isTabPage and title steer most of the setup. Null when the argument is missing or of another
     * type; then every check takes its default branch.
     */
    protected var h5Param: H5ParamBean? = null
    /**
     * Set by loadFirstUrl. onResumeReload reloads only once this is true, unless the caller forces
     * the reload with isReByOut.
     */
    private var hasLoadStarted: Boolean = false
    /**
     * The comment popup now open, with its loading dialog. mediaPickerLauncher sends picked
     * pictures to its onActivityResult. dismissComment clears it.
     */
    private var commentPopup: PostCommentBean? = null
    private var postComment: PostCommentBean? = null
    /**
     * The rewritten url built by refresh and loaded by loadFirstUrl. checkUrlJump compares
     * navigations against it, and initView and initData treat null or empty as not yet set up.
     */
    private var url: String? = null
    private var pageState = 0
    /**
     * When set, onResume applies it again through setAppPermission on every return to the page.
     */
    private var appPermission: String? = null
    /**
     * Multi-file chooser callback. onActivityResult answers it for fileRequestCode with at most
     * one uri, or null, then clears it.
     */
    var filePathCallback: ValueCallback<Array<Uri>?>? = null
    /**
     * Main-looper handler created in initView. onDestroyView and onDestroy clear its queue and
     * null it, so later handler?. sends do nothing.
     */
    var handler: Handler? = null
    private var blankCheckEnabled: Boolean = false
    /**
     * Last url passed to onPageLoaded. A different finished url triggers refresh() for the share
     * button before it is stored. onResumeReload's delayed reload clears it, so the next finish
     * counts as new.
     */
    private var lastUrl: String? = null
    // The page the web view shows now, read on the bridge thread
    @Volatile private var pageUrl: String? = null
    private var pageTitle: String? = null
    /**
     * Share options from the latest wwyyWechatShare, exposed by getShareBean. A type of "0" hides
     * the right nav button after each page start and finish.
     */
    private var shareBean: JsCallShareBean? = null
    /**
     * Taken from the binding in initH5; null before that.
     */
    private var navigationBar: NavigationBar? = null
    /**
     * The controller made by createWebController in refresh. Every web call here goes through ?.,
     * so they do nothing until refresh has run.
     */
    private var webView: WebController? = null

    /**
     * Callback reported together with the period data on resume
     */
    private var jsCallInit: JsCallBean? = null

    /**
     * Callback for app events (foreground, background, user updates, play end)
     */
    var appEventCallBean: JsCallBean? = null
    private var extraCallBean: JsCallBean? = null
    private var resultCallBean: JsCallBean? = null

    /**
     * Callback for h5 events
     */
    private var h5EventCallBean: JsCallBean? = null

    /**
     * Called back with success on every resume
     */
    private var pendingJsCall: JsCallBean? = null

    /**
     * Pay callback from js, reported on pay state and on resume
     */
    private var callBean: JsCallBean? = null
    private var viewCallBean: JsCallBean? = null
    private var waitingJsCall: JsCallBean? = null
    protected var auxCallBean: JsCallBean? = null
    private var secondaryCallBean: JsCallBean? = null
    private var appWidgetJsCallBean: JsCallBean? = null
    private var aliPayCallBean: JsCallBean? = null

    // 播放
    protected var periodBean: PeriodBaseBean? = null
    private var backupCallBean: JsCallBean? = null
    /**
     * Set by wwyyMonitorDarkMode. wwyySetDarkMode answers it again with the current dark mode
     * after every change.
     */
    private var jsCallLoadFinish: JsCallBean? = null

    /**
     * Share callback from js
     */
    private var shareCallBean: JsCallBean? = null
    private var firstLoadDone: Boolean = false
    private var aRouterBean: ARouterBean? = null
    /**
     * The flContainer of the binding, taken in initH5 and handed out by getCustomViewContainer.
     */
    private var containerLayout: FrameLayout? = null
    /**
     * Popup shown over the page, such as the photo browser. While it shows, a back press only
     * closes it (see dismissPopupIfShowing).
     */
    private var popupWindow: BasePopupWindow? = null
    private var fullScreenContainer: FrameLayout? = null
    /**
     * Given to showCustomView and run when hideCustomView removes the view, or at once when
     * showCustomView is refused.
     */
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Single-file chooser callback from startImageChooser, answered in onActivityResult for
     * singleFileChooserRequestCode.
     */
    protected var fileChooserCallback: ValueCallback<Uri?>? = null

    /**
     * Hook called with a code and optional params: 0 before opening a url (true stops the default
     * open), 1 after every page finish, 51 the first time the page becomes visible, 700 with a
     * scroll position, 401 after every pay log, and 900, 910 and 920 for page events. The default
     * returns false, so nothing is taken over.
     */
    open var interceptor: (Int, JsCallParamsBean?) -> Boolean = { _, _ -> false }

    private var reloadPending: Boolean = false
    /**
     * Called with the raw bridge argument and 20 by wwyyTransmitData through notifyStringCallback;
     * the default ignores it.
     */
    var transmitData: (String?, Int) -> Boolean = { _, _ -> false }
    /**
     * Run with null just before handleBackPress steps back in the web history; the default does
     * nothing.
     */
    private var onGoBack: (Any?) -> Boolean = { false }

    /**
     * Returned by getLoginCallback. closePage invokes it with false and showPageReady with true.
     */
    private var onDarkModeChanged: ((Boolean) -> Unit)? = null
    private var lastPosition: Int = -1
    /**
     * Backing flag of isPageVisible and setPageVisible. It stays false until the first page finish
     * or wwyyDrawingFinish, each of which then fires interceptor code 51 once. The Android 6
     * rebind in onResume resets it.
     */
    private var isFirstLoad: Boolean = false
    /**
     * Download observers keyed by the JsCallBean of the page's preload request. getObserverMap
     * returns this same map. loadMeditation empties it before each new request, unsubscribeJsCall
     * drops finished entries and releaseResources clears it.
     */
    val listObser: MutableMap<JsCallBean, Observer> by lazy { mutableMapOf() }
    private val listPreLoad: MutableList<String> by lazy { mutableListOf() }

    // 选择图片后转成 PicBean 回传给评论弹窗
    private val mediaPickerLauncher: ActivityResultLauncher<Matisse> by lazy {
        // Registration happens when the lazy value is first read, and initView reads it through
        // getMatisseLauncher. This registers the launcher during view setup rather than when the
        // comment popup first uses it.
        registerForActivityResult(MatisseContract()) {
            LogUtils.logd("registerForActivityResult result=${it?.size}")
            // An empty or cancelled pick sends nothing. Otherwise each picked item becomes a
            // PicBean with its uri and name, and the list goes to the open comment popup's
            // handler, if there is one.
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

    /**
     * Each listener gets onOverScrolled forwarded after this class's own refresh check. A throwing
     * listener ends the loop for the rest, and the exception is dropped.
     */
    private var scrollListeners: MutableList<OnScrollChangeListener2> = mutableListOf()

    private val listStartUrl: MutableList<String> by lazy { mutableListOf() }

    private val layoutId = R.layout.fragment_h5

    /**
     * Removed from flContainer by onRefreshRequested when it is attached.
     */
    private var contentView2: View? = null
    //下来刷新控件
    private var refreshLayout2: SmartRefreshLayout? = null
    /**
     * Handler code for the refresh timeout. onRefreshRequested schedules it 15 s ahead, and
     * handling it runs closeWebPage, which closes the header as failed. onHeaderFinish removes it
     * when the header finishes first.
     */
    val retryMsg = 8000

    private var pageVisible: Boolean = false
    /**
     * Set by showH5Loading and cleared by onPageLoaded.
     */
    private var isLoading = false

    /**
     * Marks that a share target was chosen. shareWeb resets it, and a panel close (3) while it is
     * still false answers the share callback with failure.
     */
    private var isShareClicked = false
    /**
     * Last draft submitted from the comment popup. It is posted again as public after the
     * private-comment dialog.
     */
    private var postCommentDraft: PostCommentBean? = null
    private var status = 0
    private var cacheOpenCall: JsCallBean? = null
    protected var currentJsCall: JsCallBean? = null
    /**
     * The last wwyySetDarkMode call. Its params' type marks night mode, which handleCommentAction
     * copies into the comment options.
     */
    private var topBackground: JsCallBean? = null
    private var isFirst = false
    private var scrolY = 0
    private var isLoaded = false

    private var openPageCallBean: JsCallBean? = null

    /**
     * Login callback from js
     */
    private var loginCallBean: JsCallBean? = null

    private var permissionCallBean: JsCallBean? = null

    private var mediaCallBean: JsCallBean? = null

    private var stateCallBean: JsCallBean? = null

    private var pageFinished: Boolean = false
    /**
     * Latest vertical scroll offset from onScrollChange. applyShareNavTheme sends it again through
     * interceptor code 700.
     */
    private var currentScrollY: Int = 0

    private var tagName: String? = null
    /**
     * The full-screen view that showCustomView added to the window's decor view. Non-null means
     * one is showing, so handleBackPress hides it before going back in history.
     */
    private var contentView3: View? = null
    /**
     * Color int from h5Param.bgcolor, applied to the web container in refresh through
     * setBackgroundTransparent.
     */
    private var backgroundColor=0
    /**
     * Pull-to-refresh permission set by wwyyHiddenPullRefresh (true when hidden is 0). It is read
     * through isReload when an over-scroll at the top re-enables refresh.
     */
    private var commentVisible=false
    private var onEventCallback: ((String, Int) -> Boolean)? = null

    /**
     * Asked by goBack after handleBackPress declines. True means the back was handled, so no key
     * event or exit follows. getUrlInterceptor hands it out.
     */
    private var fallbackCallback: ((Any) -> Boolean)? = null

    private var count = 0
    private var lastCallBean: JsCallBean? = null
    /**
     * Callback of wwyyBindMobile, answered in onActivityResult for request code 120 (success only
     * for result code 121) and then cleared.
     */
    private var callBean120: JsCallBean? = null
    /**
     * Callback of wwyyAnswer, answered for request code 140 with the result activity's "result"
     * extra on RESULT_OK (-1).
     */
    private var callBean140: JsCallBean? = null
    /**
     * Callback of wwyyQuestion and of the publishthink route, answered for request code 130 like
     * callBean140.
     */
    private var callBean130: JsCallBean? = null
    private var loaded = false
    private var initialized = false
    /**
     * Last clampedX from onOverScrolled, stored by onScrollLeft.
     */
    private var scrolledLeft = false

    /**
     * Pay callback from js, cleared once the pay state arrives
     */
    private var payCallBean: JsCallBean? = null

    /**
     * WeChat bind / login callback from js
     */
    var wechatCallBean: JsCallBean? = null

    /**
     * Whether the app went to the background while an app event callback was set
     */
    private var isEnterBackground: Boolean = false

    /**
     * Handler code for the tab switch. wwyySwitchTab posts the tab url with it 500 ms late, and
     * handleMessage passes the url's path to AppManager.finishActivitiesForTop. Login and logout
     * events cancel one still pending.
     */
    private val finishMsg = 0

    var retryCount = 0
        private set

    private var hasPendingUrl = false
    protected var currentCallBean: JsCallBean? = null

    /**
     * The JvmName keeps this private getter's JVM name apart from getNavBarHeight() below. Without
     * a bar the height is 0.
     */
    @get:JvmName("navBarHeightValue")
    private val navBarHeight: Int
        get() = navigationBar?.height.toIntOrZero()
    /**
     * Same JvmName reason as above, for getStatusBarHeight(); without a host activity the height
     * is 0.
     */
    @get:JvmName("statusBarHeightValue")
    private val statusBarHeight: Int
        get() = hostActivity?.getStatusBarHeight().toIntOrZero()

    private var lastJsCallBean: JsCallBean? = null
    private var isDestroy = false

    private var monitorCallBean: JsCallBean? = null
    private var isFirstLoad2: Boolean = false
    private var webContainer: FrameLayout? = null
    private var pageLoadedCallback: (() -> Unit)? = null
    private var isLoadFinished: Boolean = false

    private val cacheMode = WebSettings.LOAD_DEFAULT

    /**
     * Set by wwyyViewDidAppear and answered at once with success.
     */
    private var viewDidAppearJsCall: JsCallBean? = null
    // 页面注册的“回到顶部”回调（wwyyToTop）
    private var toTopJsCall: JsCallBean? = null
    private var statusMsgId = 0

    // 静态共享数据
    companion object {
        // 请求码和成功/失败消息
        private const val DEFAULT_REQUEST_CODE = 1
        // 定位权限是否已开启（wwyyRequireServices 查询）
        private const val SPF_MAP_LOCATION = "spf_map_location"
        /**
         * Read from resources once, when the companion is first used, through the application
         * instance. Every success and fail reply reuses these texts, with code "1" or "-1".
         */
        private val SUCCESS_MESSAGE: String = BaseApplication.getInstance().getString(R.string.state_success)
        private val FAILURE_MESSAGE: String = BaseApplication.getInstance().getString(R.string.state_success_no)

        /**
         * Always 1.
         */
        fun getCode(): Int = DEFAULT_REQUEST_CODE

        private var code: Int = 0
        var pageCount = 0
            private set

        fun getSuccessCode(): Int = code

        fun getPageCode(): Int {
            return pageCount
        }

        /**==================== 播放支付成功回调 ====================*/
        private var playPaySuccessBean: JsCallPlayPaySuccessBean? = null

        /**
         * The bean from wwyyPaySuccessNotice. It lives in the companion, so every instance of this
         * fragment sees the same value until the next notice replaces it.
         */
        fun getPlayPaySuccessBean(): JsCallPlayPaySuccessBean? {
            return playPaySuccessBean
        }

        fun setPlayPaySuccessBean(bean: JsCallPlayPaySuccessBean?) {
            playPaySuccessBean = bean
        }

        /**
         * 支付success
         */
        var payPlaySucessBean: JsCallPlayPaySuccessBean?
            get() = getPlayPaySuccessBean()
            set(value) = setPlayPaySuccessBean(value)

        /**
         * Shows or hides the keep-screen view, and each change schedules handler message 20 one
         * second later. handleMessage has no branch for 20, so only onHandleMessage in subclasses
         * sees it. Showing is skipped while the view is visible, while a 20 is pending, or while a
         * blank-check reload is pending, so repeated calls within a second do nothing. Any
         * exception becomes a toast.
         */
        private fun updateCardVisibility(shouldShow: Boolean, fragment: BaseH5Fragment2<*>) {
            try {
                if (shouldShow) {
                    // Show the view if it's not already visible
                    val dObj = fragment.binding?.viewKeepScreen?.let { it.isVisiable() }
                    if (!dObj.toBooleanNonNull() && !fragment.handler?.hasMessages(20).toBooleanNonNull() && !(fragment.handler?.hasMessages(fragment.defaultVolume) ?: false)) {
                        val message = Message()
                        message.what = 20
                        fragment.handler?.sendMessageDelayed(message, 1000)
                        fragment.binding?.viewKeepScreen?.viewVisible()
                    }
                } else {
                    // Hide the view if it's currently visible
                    val dObj = fragment.binding?.viewKeepScreen?.let { it.isVisiable() }
                    if (dObj.toBooleanNonNull()) {
                        val message = Message()
                        message.what = 20
                        fragment.handler?.sendMessageDelayed(message, 1000)
                        fragment.binding?.viewKeepScreen?.viewGone()
                    }
                }
            }catch (e: Exception){
                e.toastException("view找不到")
            }
        }

        /**
         * Runs after the picked pictures are copied. It builds a map from comment-list index to
         * current url for the list entries found in the copied list, using PicBean equality. It
         * then hands that map, the upload path from commentBean and a PostCommentMapCallback to
         * compressAndUpMap. A null url is stored through .empty.
         */
        private fun onPicsCompressed(
            bean: PostCommentBean?,
            commentBean: JsCallCommentBean,
            fragment: BaseH5Fragment2<*>,
            mapUrl: Ref.ObjectRef<MutableMap<Int, String>>,
            callJsBean: Ref.ObjectRef<CallJsBean>,
            jsCallBean: JsCallBean,
            list: List<PicBean>
        ) {
            compressAndUpMap(
                commentBean.path,
                mutableMapOf<Int, String>().apply {
                    bean?.list?.forEachIndexed { index, picBean ->
                        if (list.contains(picBean)) {
                            put(index, picBean.url.empty)
                        }
                    }
                },
                // The uploaded urls are merged into mapUrl before the whole list is sent.
                PostCommentMapCallback(fragment, mapUrl, bean, callJsBean, jsCallBean)
            )
        }

        private fun showThreadError(e1: Throwable) =
            toastException(e1, "线程出错")

        /**
         * Interceptor code 0 is asked first; only when it returns false is bean.url opened as a
         * new page with the given immersive mode. A null bean or url opens nothing.
         */
        private fun openUrlIfAllowed(fragment: BaseH5Fragment2<*>, bean: JsCallParamsBean?, integer: Int?) {
            if (fragment.interceptor.invoke(0, bean)) return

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

    override fun getLayout(): Int = layoutId

    /**
     * Reads h5Param, creates the handler that serves every delayed message of this fragment, and
     * starts loading. A tab page sets up only while the main activity is running, and the inner
     * isTabPage check is then false, so tab pages do not call loadFirstUrl here. A non-tab page
     * runs initH5 when no url is set yet and the view exists, then loadFirstUrl.
     */
    override fun initView(inflater: View) {
        super.initView(inflater)
        // Reading the lazy launcher here registers it with the fragment during view setup.
        getMatisseLauncher()
        h5Param = arguments?.getSerializable("intent_param") as? H5ParamBean
        // Bound to the main looper, so every message below runs on the UI thread, whichever thread
        // posted it. Bridge methods run on the web view's own background thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Subclasses see every message first, including codes this class does not handle,
                // such as 20 and the 8584 marker.
                this@BaseH5Fragment2.onHandleMessage(msg)
                when {
                    // Comment timeout: closes the spinner even if the upload never answered.
                    msg.what == commentMessageWhat -> commentPopup?.popLoading?.dismissAllowingStateLoss()

                    msg.what == finishMsg -> {
                        // msg.obj carries the tab url from wwyySwitchTab; only its path is passed
                        // on.
                        val path = Uri.parse(msg.obj as String).path
                        AppManager.finishActivitiesForTop(path)
                    }

                    msg.what == retryMsg -> this@BaseH5Fragment2.closeWebPage()

                    msg.what == defaultFlag -> {
                        // PayResult parses the raw result map. A resultStatus of "9000" counts as
                        // success (it sets bean.isSuccess and the success flag), "6001" gives the
                        // cancel toast, and any other value the failure toast. The when runs
                        // before logPay, so only a 9000 result is logged as a purchase.
                        val bean = msg.obj as JsPayStateBean
                        val payResult = PayResult(bean.map)
                        payResult.parse()
                        val resultStatus = payResult.resultStatus
                        val callJs = CallJsBean()
                        callJs.orderNo = bean.jsPaypay?.orderNo
                        callJs.tradeType = bean.jsPaypay?.tradeType
                        // The return leaves handleMessage without answering either callback when
                        // the host activity is already destroyed.
                        if (getHostActivity()?.isDestroyed.toBooleanNonNull()) return

                        val msgStr = when (resultStatus) {
                            "6001" -> getString(StringIds.toast_pay_cancel)
                            "9000" -> {
                                val text = getString(StringIds.toast_pay_success)
                                bean.isSuccess = true
                                text
                            }

                            else -> getString(StringIds.toast_pay_falue)
                        }
                        logPay(callJs.orderNo.getEmpty(), bean.jsPaypay?.price.getEmpty(), bean)
                        if (msgStr.isNotEmpty()) showToast(msgStr)
                        // Both the callback carried in the message and payCallBean get the same
                        // reply. payCallBean stays set here, so the next onResume answers it with
                        // failure and clears it.
                        callJs(bean.jsCallBean, callJs, resultStatus == "9000")
                        callJs(payCallBean, callJs, resultStatus == "9000")
                    }

                    // Only acts when isBlankCheckEnabled() is true; otherwise the message falls
                    // through unhandled. Nothing here cancels it, so with the check on, a reload
                    // follows 15 s after the latest onResumeReload.
                    msg.what == defaultVolume && this@BaseH5Fragment2.isBlankCheckEnabled() -> {
                        UpLogHelper.reportEvent(eventName = "白屏出现，15s后刷新", eventKey = "10001")
                        if (ApiH5.isDebug) {
                            this@BaseH5Fragment2.showToast("reloadUrl 白屏出现，15s后刷新")
                        }
                        getWebView()?.reload()
                    }
                }
            }
        }
        // bgcolor is taken as a color int; null gives 0, which is fully transparent when refresh
        // applies it.
        backgroundColor = h5Param?.bgcolor.toIntOrZero()

        if (h5Param?.isTabPage.toBooleanNonNull()) {
            if (BaseMainActivity.isRunning()) {
                if (url.isNullOrEmpty() && isViewCreated()) {
                    initH5()
                }
                if (!h5Param?.isTabPage.toBooleanNonNull()) loadFirstUrl()
            }
        } else {
            if (url.isNullOrEmpty() && isViewCreated()) {
                initH5()
            }
            loadFirstUrl()
        }
    }

    /**
     * The binding is made only for a non-null root. Everything later reads binding with ?., so a
     * null root leaves the page without views rather than failing.
     */
    override fun onContentViewCreated(stateview: View?) {
        super.onContentViewCreated(stateview)
        if (stateview==null) return
        binding=FragmentH5Binding.bind(stateview)

    }

    /**
     * Loads the first url when none is set while the page counts as visible, then runs initH5 for
     * tab pages or when no load is pending. initH5 ends in refresh, which builds a new controller
     * each time it runs.
     */
    override fun initData() {
        super.initData()
        if (url.isNullOrEmpty() && isPageVisible()) {
            loadFirstUrl()
        }
        if (h5Param?.isTabPage.toBooleanNonNull() || !hasPendingLoad) {
            initH5()
        }
    }

    /**
     * Answers and clears the pending login callback and tells the app through eventPostLogin. It
     * then asks for a reload tagged 7000; isReByOut is true, so the reload happens even when no
     * load has started.
     */
    override fun onLoginSuccess(userInfo: UserInfoBean?) {
        callJs(loginCallBean, CallJsBean(), true)
        loginCallBean = null
        showToast("\u767b\u5f55\u6210\u529f")
        eventPostLogin(userInfo)
        onResumeReload(true, 7000)
    }

    /**
     * Each event code below maps to one reply or state change, and codes not listed are ignored.
     * Most app-event replies go to appEventCallBean, which the page registers through
     * wwyyAppEventReceive. They send nothing while it is null, because invokeJsCallback skips a
     * null bean.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            // 2: login, 1: logout
            1, 2 -> {
                when (event.what) {
                    2 -> {
                        LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGIN jsLoginCallBean=" + loginCallBean + " " + lastUrl)
                        callJs(loginCallBean, CallJsBean(), true)
                        loginCallBean = null
                    }
                    else -> LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGINOUT jsLoginCallBean=" + loginCallBean + " " + lastUrl)
                }
                // Cancels a pending tab-switch finish and marks a load as pending, so initData
                // skips initH5 for non-tab pages until the next page finish clears the flag.
                handler?.removeMessages(finishMsg)
                hasPendingLoad = true
            }
            // login cancelled
            2000 -> {
                // Login cancelled: the page hears failure once and the callback is dropped.
                callJs(loginCallBean, CallJsBean(), false)
                loginCallBean = null
                LogUtils.logd("$logTag wwyyLogin H5   event.what=MSG_LOGIN_CANCEL jsLoginCallBean=" + loginCallBean)
            }
            // Only pages opened with source 20 react. The reload call passes isReByOut false, so
            // it still needs hasLoadStarted.
            13 -> {
                val param = h5Param
                if (param != null && param.source == 20) {
                    hasPendingLoad = true
                    onResumeReload(false, 8000)
                }
            }
            // share result
            16 -> {
                // A WechatResp in the message counts as a successful share, and the share url goes
                // to the presenter's sendSubscribe with that response. Any other message answers
                // failure. The share callback is cleared either way, so only the first result
                // reaches the page.
                if (shareCallBean != null) {
                    if (event.msg is WechatResp) {
                        val wechatResp = event.msg as WechatResp
                        val params = shareCallBean?.params
                        val weChatLoginBody = if (params != null) fromJson(params, JsCallShareBean::class.java) else null
                        callJs(shareCallBean, CallJsBean(), true)
                        getPresenter()?.sendSubscribe(
                            weChatLoginBody?.url, wechatResp,
                            {}
                        )
                    } else {
                        callJs(shareCallBean, CallJsBean(), false)
                    }
                    shareCallBean = null
                }
            }
            // WeChat bind / login result
            3 -> {
                // State 3 binds the account with the returned code and answers success when the
                // presenter calls back. State 4 logs in with the code and sends no reply from
                // here, and other states do nothing. wechatCallBean stays set, so a later event 3
                // answers it again.
                if (wechatCallBean != null) {
                    if (event.msg is WechatResp) {
                        val wechatResp = event.msg as WechatResp
                        when (wechatResp.state?.toIntOrZero()) {
                            3 -> {
                                getPresenter()?.bindWechat(
                                    wechatResp.code
                                ) {
                                    callJs(wechatCallBean, CallJsBean(), true)
                                }
                            }
                            4 -> {
                                getPresenter()?.loginByWechat(wechatResp.code)
                            }
                        }
                    } else {
                        callJs(wechatCallBean, CallJsBean(), false)
                    }
                }
            }
            // Only pages opened with source 101 end their pull-to-refresh on this event.
            180 -> {
                h5Param?.let {
                    if (it.source == 101) {
                        stopRefresh()
                    }
                }
            }
            // When the last wwyyOpenView route asked for APP_OPEN_TYPE 1, the route is forgotten
            // and a back press runs on the UI thread. Clearing aRouterBean first makes this happen
            // once per route.
            300 -> {
                aRouterBean?.let {
                    val appOpenType = it.extra?.params?.getAPP_OPEN_TYPE()
                    if (appOpenType?.toInt() == 1) {
                        aRouterBean = null
                        hostActivity?.runOnUiThread {
                            handleBackPressed(this)
                        }
                    }
                }
            }
            // Only marks a load as pending.
            450, 890 -> {
                hasPendingLoad = true
            }
            // app went to the background
            286 -> {
                // isEnterBackground lets event 285 send enterForeground only after a matching
                // enterBackground. The reply reads {"message":"enterBackground","data":<BaseResult
                // json>}.
                if (appEventCallBean != null) {
                    isEnterBackground = true
                    val data = "{\"message\":\"enterBackground\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "enterBackground" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive enterBackground " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            // app came back to the foreground
            285 -> {
                if (isEnterBackground && appEventCallBean != null) {
                    isEnterBackground = false
                    val data = "{\"message\":\"enterForeground\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "enterForeground" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive enterForeground " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            2860 -> {
                if (appEventCallBean != null) {
                    val data = "{\"message\":\"updateUser\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "updateUser" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive updateUser " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            // A new consult message also sets isEnterBackground, so the next foreground event
            // (285) is sent as well.
            4 -> {
                if (event.msg is MsgInfoBean && appEventCallBean != null) {
                    isEnterBackground = true
                    val data = "{\"message\":\"newConsultMessage\",\"data\":" + toJson(
                        BaseResult<Any>().apply { message = "newConsultMessage" }) + "}"
                    LogUtils.logd("wwyyAppEventReceive newConsultMessage " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            // The message string is inserted raw as the data value, so it must already be JSON.
            // The unquoted message key is accepted because the text runs as a JavaScript object
            // literal.
            280 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    val data = "{message:\"play-end\",\"data\":" + eventEnd + "}"
                    LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            281 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    val data = "{message:\"report-play-end\",\"data\":$eventEnd}"
                    LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END_REPORT " + data)
                    invokeJsCallback(true, appEventCallBean, data)
                }
            }
            // Sent whether or not the event carries a message.
            282 -> {
                val data = "{\"message\":\"setting-my-data\",\"data\":" + toJson(
                    BaseResult<Any>().apply { message = "setting-my-data" }) + "}"
                LogUtils.logd("wwyyAppEventReceive MSG_APP_EVENT_END " + data)
                invokeJsCallback(true, appEventCallBean, data)
            }
            // wwyyH5EventSend posts code 18 with its params, so this is how page data sent through
            // the bus comes back in as an H5 event for h5EventCallBean.
            18 -> {
                if (event.msg != null && event.msg is String) {
                    val eventEnd = event.msg
                    LogUtils.logd(" MSG_H5_EVENT $this  $eventEnd")
                    val data = "{message:\"成功\",\"data\":" + eventEnd + "}"
                    invokeJsCallback(true, h5EventCallBean, data)
                }
            }
            // pay state
            6 -> {
                payCallBean = null
                val jsPayStateBean = event.msg as JsPayStateBean
                val call = GsonUtil.fromJson(jsPayStateBean.exData, JsCallBean::class.java)
                val params = call.params
                val payBody = if (params != null) fromJson(params, JsCallPayBean::class.java) else null
                val callJsBean = CallJsBean().apply {
                    orderNo = payBody?.orderNo
                    tradeType = payBody?.tradeType
                }
                logPay(getEmpty(callJsBean.orderNo), getEmpty(payBody?.price), jsPayStateBean)
                callJs(call, callJsBean, jsPayStateBean.isSuccess)
                callJs(callBean, callJsBean, jsPayStateBean.isSuccess)
            }
        }
    }

    /**
     * Called for every handler message before this class handles it; the default does nothing.
     */
    open fun onHandleMessage(msg: Message) {
    }

    /**
     * Receives MessageEvents from the java.util.Observable this fragment observes, carrying play
     * state and course loading. Arguments that are not MessageEvents are ignored.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (arg != null && arg is MessageEvent) {
            when (arg.what) {
                // Play or pause: keeps the newest periodBean when one is given and reports it to
                // jsCallInit. With either one missing, reportState answers failure instead.
                23 -> {
                    if (arg.msg is VoiceStateBean) {
                        val bean = arg.msg as VoiceStateBean
                        if (bean.periodBean != null) {
                            periodBean = bean.periodBean
                        }
                    }
                    LogUtils.logd("toReportState MSG_OB_PLAY_PAUSE $periodBean")
                    reportState(jsCallInit, periodBean)
                }
                25 -> {
                    if (arg.msg is VoiceSuccessBean) {
                        val bean = arg.msg as VoiceSuccessBean
                        onCourseDetailLoaded(bean.courseDetailBean, bean.lastPlay, toBooleanNonNull(bean.byBuy))
                    }
                }
                // Release codes clear periodBean, so later state reports go out as failure.
                273, 3003 -> {
                    periodBean = null
                    LogUtils.logd("toReportState MSG_OB_PLAY_RELEASE $periodBean")
                }
                // Play record: stores the period and sends it as a reportPlayRecord app event. A
                // state without a period sends nothing.
                2310 -> {
                    if (arg.msg is VoiceStateBean) {
                        val bean = arg.msg as VoiceStateBean
                        if (bean.periodBean != null) {
                            periodBean = bean.periodBean
                            val result = BaseResult<PeriodBaseBean>()
                            result.message = "reportPlayRecord"
                            result.data = periodBean
                            val s = "{\"message\":\"reportPlayRecord\",\"data\":" + toJson(result) + "}"
                            LogUtils.logd("wwyyAppEventReceive reportPlayRecord $s")
                            invokeJsCallback(true, appEventCallBean, s)
                        }
                    }
                }
            }
        }
    }

    /**
     * pageUrl is written before anything else because isAppPage reads it on the bridge thread; the
     * share-button change is posted to the UI thread.
     */
    open fun onPageStarted(url: String?) {
        LogUtils.logd("$logTag onPage Started  url $url")
        pageUrl = url
        hostActivity?.runOnUiThread {
            hideShareButtonIfNeeded()
        }
    }

    /**
     * Clears the pending-load flag, then finishes page setup on the UI thread through
     * onPageLoaded.
     */
    open fun onPageFinished(url: String?) {
        LogUtils.logd("$logTag onPage oFinished  url $url")
        hasPendingLoad = false
        hostActivity?.runOnUiThread {
            onPageLoaded(this, url)
        }
    }

    override fun onPause() {
        super.onPause()
        // Returning from the Alipay login must not pause the web view
        if (!ARouterUtil.getALiLoginProvider()?.onALiLogin().toBooleanNonNull()) {
            webView?.onPause()
            LogUtils.logd("$logTag H5  onPause soure=" + h5Param?.source)
        }
    }

    /**
     * On Android 6 (as WebPools.isAndroid6 reports) a controller that belongs to another fragment
     * is rebound. Its MutableContextWrapper gets this activity as base context, the page is marked
     * not visible, and initH5 and loadFirstUrl run again. After that the screen-on flag is
     * restored, a reload tagged 2000 is requested, and the waiting callbacks are answered.
     */
    override fun onResume() {
        super.onResume()
        if (WebPools.isAndroid6()) {
            if (webView?.fragment != this) {
                if (webView?.context is MutableContextWrapper) {
                    (webView?.context as MutableContextWrapper).baseContext =
                        activity
                    LogUtils.logd(
                        WebPools6.TAG
                                + " onResume  新建了 webview:" + (webView?.hashCode() ?: 0)
                    )
                    setPageVisible(false)
                    initH5()
                    loadFirstUrl()
                }
            }
        }
        webView?.onResume()
        // onStop drops the screen-on flag while the page asked to keep it; this puts it back.
        if (isError) {
            hostActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Goes through onResumeReload's one-second guard, so a focus change right after resume
        // does not reload a second time.
        if (isViewCreated()) {
            onResumeReload(false, 2000)
        }
        LogUtils.logd("$logTag H5  onResume soure=" + h5Param?.source)

        // pendingJsCall is answered with success on every resume and is never cleared here.
        pendingJsCall?.let {
            callJs(it, CallJsBean(), true)
        }
        // callBean and payCallBean that are still set get a failure reply and are cleared, so
        // onResume answers each at most once.
        if (callBean != null) {
            callJs(callBean, CallJsBean(), false)
            callBean = null
        }
        if (payCallBean != null) {
            callJs(payCallBean, CallJsBean(), false)
            payCallBean = null
        }
        // The login callback gets the current login state instead of a fixed result.
        if (loginCallBean != null) {
            callJs(loginCallBean, CallJsBean(), isLogin())
            loginCallBean = null
            LogUtils.logd("$logTag wwyyLogin H5   onResume jsLoginCallBean=" + loginCallBean)
        }
        // Sends the "focus" app event on every resume.
        notifyChatArrive()
        h5Param?.let {
            if (it.source == 4) {
                // Live pages (source 4) show a one-time notice when "spf_live_exit" was left set.
                // The flag is cleared with commit before the dialog is built, so it shows only
                // once.
                if (getSpf().getBoolean("spf_live_exit", false)) {
                    getSpf().putBoolean("spf_live_exit", false).commit()
                    val dialogTitle: BaseDialog =
                        TitltDialog(
                            "温馨提示",
                            "直播中断，主持人暂时离开直播间", "知道了",
                            listener = { popupView, bean ->

                            })
                    dialogTitle.show(hostActivity?.supportFragmentManager)
                }
            }
        }
        if (!appPermission.isNullOrEmpty()) {
            setAppPermission(this, appPermission!!)
        }
        // Reports the current play state to jsCallInit; with no periodBean or no callback this
        // becomes a failure reply, or nothing when the callback is null.
        reportState(jsCallInit, periodBean)
    }

    override fun onStop() {
        super.onStop()
        if (isError) {
            // Only dropped when the page asked to keep the screen on; onResume restores it.
            hostActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Not an override: the host activity must forward its focus changes here. Regaining focus
     * resumes the web view and requests a reload tagged 6000, subject to the same one-second guard
     * as onResume.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            webView?.onResume()
        }
        if (hasFocus && isViewCreated()) {
            onResumeReload(false, 6000)
        }
        LogUtils.logd("onWindowFocusChanged hasFocus $hasFocus")
    }

    /**
     * Routes results by request code: 120 for mobile binding, 0 for the single-file chooser, 100
     * for the multi-file chooser, and 130 and 140 for posting results. For code 0 with RESULT_OK
     * the first branch delivers the uri and clears the callback, so the second block then returns
     * at its null check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.logd("$logTag onActivityResult requestCode=$requestCode   resultCode=$resultCode ")
        // 121 is the only result code that counts as success for mobile binding.
        if (requestCode == 120) {
            if (resultCode == 121) {
                callJs(callBean120, CallJsBean(), true)
            } else {
                callJs(callBean120, CallJsBean(), false)
            }
            callBean120 = null
        } else if (requestCode == singleFileChooserRequestCode && resultCode == -1) {
            val uri = data?.data
            Log.e("Tag", "Path:$uri")
            fileChooserCallback?.onReceiveValue(uri)
            fileChooserCallback = null
        }
        // The result code is not checked here. No data answers null; data without a uri leaves the
        // callback waiting.
        if (requestCode == singleFileChooserRequestCode) {
            if (fileChooserCallback == null) return
            if (data == null) {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            } else {
                val uri = data.data
                if (uri != null) {
                    fileChooserCallback?.onReceiveValue(uri)
                    fileChooserCallback = null
                }
            }
        } else if (requestCode == fileRequestCode) {
            val callback = filePathCallback
            if (callback != null) {
                if (data != null) {
                    if (data.data != null) {
                        val uris = arrayOf(data.data!!)
                        filePathCallback?.onReceiveValue(uris)
                    } else {
                        filePathCallback?.onReceiveValue(null)
                    }
                } else {
                    callback.onReceiveValue(null)
                }
                filePathCallback = null
            }
        } else if (requestCode == 130) {
            if (resultCode == -1) {
                val result = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                invokeJsCallback(true, callBean130, result)
            } else {
                invokeJsCallback(false, callBean130, null)
            }
        } else if (requestCode == 140) {
            if (resultCode == -1) {
                val result = "{message:\"成功\",\"data\":" + data?.getStringExtra("result") + "}"
                invokeJsCallback(true, callBean140, result)
            } else {
                invokeJsCallback(false, callBean140, null)
            }
        }
    }

    /**
     * After onDestroyView the handler is already null, so this cleanup then does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Order: the handler is cleared first so no delayed reload or refresh timeout reaches a
     * torn-down view. Subclasses then get onTypeChanged(2) and the controller is destroyed.
     * Download observers and the popup are released only after super returns.
     */
    override fun onDestroyView() {
        LogUtils.logd("$logTag H5  onDestroyView")
        handler?.removeCallbacksAndMessages(null)
        handler = null
        onTypeChanged(2)
        webView?.destroy(0)
        super.onDestroyView()
        releaseResources()
    }

    /**
     * 页面销毁时注销冥想下载的观察者，停止还在回报进度的下载
     */
    private fun releaseResources() {
        // Each request's download handle is disposed before its observer leaves the shared
        // download manager, then the map is emptied.
        getObserverMap().forEach { (bean, observer) ->
            bean.downloadAllHandler?.dispose()
            ManageMeditationDownload.removeObserver(observer)
        }
        getObserverMap().clear()
        dismissPopupIfShowing()
    }

    /**
     * Builds the page chrome from h5Param and ends in refresh, which creates the web controller.
     * Each call wires new listeners and a new controller.
     */
    private fun initH5() {
        // Logs how long after application launch this page started its setup.
        val t = System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()
        Log.e("BaseH5Fragment2", "从applaction 到 " + javaClass.name + " initH5 的初始化时间=" + t)
        navigationBar = binding?.navBar
        refreshLayout2 = binding?.refreshLayout
        containerLayout = binding?.flContainer
        showContent()
        // Without a host activity the status bar spacer gets height 0.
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
            // Reached for 1, null and any other value, so a missing immersive setting hides both
            // bars.
            navigationBar?.setNavBarBg(R.color.transparent)
            binding?.viewStatusBar?.viewGone()
            navigationBar?.viewGone()
        }
        // When the page set a backEvent through wwyyEnableBack, the back button goes to the page
        // as an app event and native back is skipped. While the fragment is not visible nothing is
        // sent at all, but the press is still swallowed.
        navigationBar?.setNavBarBackListener(object : NavigationBar.NavBarBackListener {
            override fun onClickBack() {
                if (callParams != null) {
                    val backEvent = callParams!!.backEvent
                    if (!backEvent.isNullOrEmpty()) {
                        val result = BaseResult<Any?>()
                        result.message = callParams?.backEvent.toString()
                        // With backEvent "leave" the page receives {"message":"leave","data":<json
                        // of a BaseResult whose message is also leave>}.
                        val s = "{\"message\":\"" + callParams?.backEvent + "\",\"data\":" + result.toJson() + "}"
                        LogUtils.logd("wwyyAppEventReceive backEvent $s")
                        if (isVisible) {
                            KeyboardUtil.hideSoftKeyboard(getHostActivity())
                            invokeJsCallback(true, appEventCallBean, s)
                        }
                        return
                    }
                }
                // the web page did not consume the back press
                if (!handleBackPress()) {
                    // The host activity's back runs only when neither a popup, a custom view nor
                    // web history took the press.
                    getHostActivity()?.onBackPressed()
                }
            }

            // Same rule as back, with closeEvent. Without it the whole activity is finished, not
            // just one history step.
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
                            invokeJsCallback(true, appEventCallBean, s)
                        }
                        return
                    }
                }
                getHostActivity()?.finish()
            }
        })
        // Source 101 gets a draft-box text button on the right of the bar.
        if (h5Param?.source == 101) {
            navigationBar?.rightBtnText = "草稿箱"
            navigationBar?.tvNavbarRight?.setTextColor(Color.parseColor("#FF408BFB"))
            navigationBar?.tvNavbarRight?.textSize = 14F
            navigationBar?.tvNavbarRight?.setOnClickListener { openDraftBox(it) }
        }
        // Source 1100 forces the bar visible with a blank title, whatever immersive said. The
        // title of "  " is not empty, so setTitleFromJs later leaves the bar title alone for this
        // source.
        if (h5Param?.source == 1100) {
            navigationBar?.viewVisible()
            h5Param?.title = "  "
            navigationBar?.showBack()
        }
        // Only header movement and finish matter here. Moving reports the pull distance through
        // interceptor code 700 as a negative scrollY, and finishing clears the refresh flag and
        // its timeout.
        refreshLayout2?.setOnMultiListener(object : OnMultiListener {
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                LogUtils.logd("onHeaderMoving ScrollChange offset=$offset headerHeight=$headerHeight ")

                // A 60 px pull gives scrollY = -60.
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
        // A pull starts onRefreshRequested.
        refreshLayout2?.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefreshRequested(refreshLayout) }
        // Live pages (source 4) get a settings button; a fast second tap is dropped.
        if (h5Param?.source == 4) {
            setRightButton(R.drawable.ic_live_setting) {
                if (LoadingUtil.isFastClick()) {
                    LogUtils.logd("检测到快速点击，拦截事件执行")
                    return@setRightButton
                }
                ARouterUtil.gotoLiveConfig()
            }
        }
        // refresh rewrites the url and creates the controller. The load itself happens later, in
        // loadFirstUrl.
        initWebView()
        refresh(h5Param?.url.getEmpty())
    }

    /**
     * WebView 的全局设置：调试包允许 Chrome 远程调试页面
     */
    private fun initWebView() {
        // Debug builds allow remote inspection of every web view in the app, not just this one.
        WebView.setWebContentsDebuggingEnabled(ApiH5.isDebug)
    }

    /**
     * Switches the controller's layer between hardware and software. wwyyHardwareAccelerated calls
     * this with the page's isAccelerated flag; it does not touch the isAccelerated field.
     */
    private fun setAccelerated(isAccelerated: Boolean) {
        val layerType = if (isAccelerated) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
        webView?.setLayerType(layerType, null)
        LogUtils.logd(logTag + "  mWebview=" + webView + " isAccelerated=" + isAccelerated + " isHardwareAccelerated=" + webView?.isHardwareAccelerated())
    }

    /**
     * Marks a refresh in progress so checkUrlJump loads navigations in place, removes contentView2
     * when it is attached, and forces a reload tagged 3000. retryMsg then closes the header as
     * failed after 15 s if no finish came first.
     */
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

    /**
     * Points the controller's context wrapper at this activity, marks the load as started (which
     * enables onResumeReload), and loads url by source. Source 1100 posts user fields, 1120 loads
     * plainly, and other sources are also registered with AppManager unless the page is a tab
     * page. Sources 1100 and 1120 turn pull-to-refresh off.
     */
    private fun loadFirstUrl() {
        if (activity != null && webView?.context is MutableContextWrapper) {
            val contextWrapper = webView?.context as MutableContextWrapper
            // Replaced only when the base is not already an Activity, so a wrapper that points at
            // some activity keeps it.
            if (contextWrapper.baseContext !is Activity) {
                contextWrapper.baseContext = activity
                if (ApiH5.isDebug) showToast("置换Context 为 activity")
            }
        }
        hasLoadStarted = true
        when {
            h5Param?.source == 1100 -> {
                val bean = UserSession.getUserInfo()
                val openId = bean?.userKey
                val avatar = bean?.avatar
                // Values are url-encoded, and a null field becomes the text "null". The
                // string is sent as the POST body.
                val nickname = "nickname=" + Uri.encode(bean?.nickname) + "&avatar=" + Uri.encode(avatar) + "&openid=" + Uri.encode(openId)
                isAccelerated = false
                refreshLayout2?.setEnableRefresh(false)
                // For nickname "Ann B" and a null avatar this posts
                // nickname=Ann%20B&avatar=null&openid=..., as the UTF-8 bytes of that string.
                webView?.postUrl(url, nickname.toByteArray())
            }
            h5Param?.source == 1120 -> {
                isAccelerated = false
                refreshLayout2?.setEnableRefresh( false)
                webView?.loadUrl(url)
            }
            else -> {
                // Non-tab pages are recorded with the activity's toString, the url path and the
                // url. The tab-switch branch of handleMessage later passes a path to
                // AppManager.finishActivitiesForTop.
                if (getHostActivity() != null && !h5Param?.isTabPage.toBooleanNonNull()) {
                    val uri = Uri.parse(url)
                    AppManager.addWebActivity(WebActivityBean(getHostActivity().toString(), uri.path, url))
                    LogUtils.logd("$logTag    AppManager.mWebActivitys ${getHostActivity()} path=${uri.path}")
                }
                LogUtils.logd("$logTag   loadUrlFirst $url")
                webView?.loadUrl(url)
            }
        }
    }

    /**
     * A pending onFinishWaitUrl wins over orgUrl and is used once; the chosen url is rewritten by
     * rewriteUrlForApp. The background color is applied and the subclass builds a new controller
     * for the rewritten url. Nothing is loaded here. Pull-to-refresh and load-more start off until
     * a downward over-scroll at the top turns refresh on again.
     */
    open fun refresh(orgUrl: String){

        LogUtils.logd("$logTag refresh orgUrl=$orgUrl onFinishWaitUrl=$onFinishWaitUrl")
        url= if (onFinishWaitUrl.isNullOrEmpty()) rewriteUrlForApp(orgUrl)
        else{
            val url=rewriteUrlForApp(onFinishWaitUrl!!)
            onFinishWaitUrl=null
            url
        }
        setBackgroundTransparent(backgroundColor)
        webView=createWebController(url.empty,getHostActivity())

        //滚动监听
        webView?.apply {
            // Pull-to-refresh is on only while the user drags down against the top edge.
            // overScrollBy sets ready for a downward drag (negative deltaY) and turns refresh off
            // for any other drag, and onOverScrolled turns it on when ready, clampedY and
            // isReload() all hold. Source 60 is never changed by either.
            setOnScrollChangeListener(object : OnScrollChangeListener2 {
                override fun onOverScrolled(
                    scrollX: Int,
                    scrollY: Int,
                    clampedX: Boolean,
                    clampedY: Boolean,
                    view: View?,
                ) {
                    onScrollLeft(clampedX)
                    if (ready && clampedY && isReload()) {
                        if (h5Param?.source!=60) getRefreshLayout()?.setEnableRefresh(true)
                    }
                    try {
                        for (scrollListener in scrollListeners) {
                            scrollListener.onOverScrolled(
                                scrollX,
                                scrollY,
                                clampedX,
                                clampedY,
                                view
                            )
                        }
                    } catch (ex: Exception) {
                    }
                }

                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {

                    // Kept so applyShareNavTheme can send it again through code 700.
                    currentScrollY = scrollY
                    // 700：通知页面滚动位置
                    interceptor?.invoke(700, JsCallParamsBean().apply {
                        this.scrollY=scrollY
                    })
                }

                override fun overScrollBy(
                    deltaX: Int,
                    deltaY: Int,
                    scrollX: Int,
                    scrollY: Int,
                    scrollRangeX: Int,
                    scrollRangeY: Int,
                    maxOverScrollX: Int,
                    maxOverScrollY: Int,
                    isTouchEvent: Boolean,
                    view: View?,
                ) {
                    //我们把手指向上移动的距离定义为正值，反之，为负值。
                    ready=deltaY<0

                    if (!ready) {//只限制向下滑动
                        if (h5Param?.source!=60) getRefreshLayout()?.setEnableRefresh(false)
                    }

                }
            })
        }


        refreshLayout2?.setEnableRefresh(false)
        refreshLayout2?.setEnableLoadMore(false)
    }

    /**
     * Only reapplies the share-button rule; onPageLoaded calls it when the finished url changes.
     */
    fun refresh(
    ) {
        hideShareButtonIfNeeded()
    }

    /**
     * Reloads at most once per second: 8584 is a marker message that nothing handles, and while it
     * is pending further calls return at once. A reload needs a started load or isReByOut. The
     * call reschedules the blank check 15 s ahead, then reloads after 500 ms and clears lastUrl.
     * source is only logged. For example, onResume (2000) and a focus gain (6000) within one
     * second give one reload.
     */
    fun onResumeReload(isReByOut:Boolean,source:Int){
        LogUtils.logd("${logTag} H5  onResume reloadUrl 1s内是否有刷新任务=${handler?.hasMessages(8584).toBooleanNonNull()}  isReByOut=$isReByOut isReload=$hasLoadStarted source=$source $lastUrl")
        if (handler?.hasMessages(8584).toBooleanNonNull()) return
        LogUtils.logd("${logTag} H5  onResume reloadUrl isReByOut=$isReByOut isReload=$hasLoadStarted $lastUrl")
        if (hasLoadStarted||isReByOut){
            // removeMessages inside apply runs before the new message is queued, so only the
            // newest blank check stays pending.
            handler?.sendMessageDelayed(Message().apply {
                what =defaultVolume
                handler?.removeMessages(defaultVolume)
            },15000)
            handler?.sendEmptyMessageDelayed(8584,1000L)
            handler?.postDelayed({
                webView?.reload()
                lastUrl=null
            },500L)
        }
    }

    fun reloadOnUiThread() {
        getHostActivity()?.runOnUiThread {
            getWebView()?.reload()
        }
    }

    /**
     * Ends the pull-to-refresh header as successful.
     */
    fun stopRefresh() {
        refreshLayout2?.finishRefresh()
    }

    /**
     * Page-finish work on the UI thread: hides loading, shows the success state and ends
     * pull-to-refresh. It refreshes the share button when the url changed, fires interceptor 51
     * once for the first visible page, and then interceptor 1 on every finish.
     */
    private fun onPageLoaded(thisFragment: BaseH5Fragment2<T>, w: String?) {
        thisFragment.hideShareButtonIfNeeded()
        thisFragment.showH5Loading(false)
        thisFragment.getLoadService()?.showSuccess()
        thisFragment.isLoading = false
        thisFragment.refreshLayout2?.finishRefresh()
        // Finishing "a" twice runs refresh() once; after onResumeReload clears lastUrl it runs
        // again.
        if (thisFragment.lastUrl != w) {
            thisFragment.refresh()
            thisFragment.lastUrl = w
        }
        if (!thisFragment.isPageVisible()) {
            thisFragment.interceptor?.invoke(51, null)
            thisFragment.setPageVisible(true)
        }
        thisFragment.interceptor?.invoke(1, null)
    }

    private fun showH5Loading(isShow: Boolean) {
        isLoading = isShow
        if (isShow) showLoading("") else hideLoading()
    }

    /**
     * Hook for a failed load; the base does nothing.
     */
    open fun onLoadFailed(failingUrl: String?) {}

    /**
     * Returns true when this code took over a navigation and false to let the web view load it.
     * During a pull-to-refresh every url is loaded in place and the refresh ends. A url with the
     * same path and fragment as the current page goes to the web view. Scheme and pdf rules come
     * next, then handleUrlRoute's verdict.
     */
    fun checkUrlJump(str: String?): Boolean {
        //拦截对应链接
        LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext ")

        // Loading here and returning true keeps the navigation in this web view while reporting it
        // as handled.
        if (isAccelerated){
            webView?.loadUrl(str)
            LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext loadUrl return ")
            closeWebPage()
            return true
        }

        val samePage =isSamePage(str,url)

        LogUtils.logd("$logTag shouldOverrideUrlLoading toCheckGoNext $samePage return")

        if (samePage) return false

        // Called for every url that is not the same page, even ones a scheme rule below takes.
        // Subclasses return -1 for no route or 40 to swallow the url.
        val isToMain = handleUrlRoute(str)
        LogUtils.logd("${logTag} toCheckGoNext $str" +
                " H5 拦截2 shouldOverrideUrlLoading" +
                " isToMain=$isToMain" +
                " isTabPage=${h5Param?.isTabPage.toBooleanNonNull()}")


        return when {
            str?.startsWith("tel://")?.toBooleanNonNull() == true -> {
                str?.let {
                    context?.let { con ->
                        SystemUtil.callPhone(
                            con,
                            it.replace("tel://", "", true)
                        )
                    }
                }
                return true
            }
            // These app schemes are routed on the UI thread by routeSchemeUrl. It opens the mapped
            // app if installed, else a phone store, else a web store page.
            str?.startsWith("wwyy://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //咨询
            str?.startsWith("talk://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //倾听
            str?.startsWith("listener://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }
            //专业版排班
            str?.startsWith("wzhprofessional://")?.toBooleanNonNull() == true -> {
                val activity = getHostActivity()
                activity?.runOnUiThread { routeSchemeUrl(str!!,this) }
                return true
            }

            //微信、支付宝
            str?.startsWith("weixin://")?.toBooleanNonNull() == true || str?.startsWith("alipays://")?.toBooleanNonNull() == true -> {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }

            str?.startsWith("mailto://")?.toBooleanNonNull() == true -> {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }
            str?.startsWith("dianping://")?.toBooleanNonNull() == true -> {
                try {
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
                } catch (s: Exception) {
                }
                return true
            }

            str?.endsWith(".pdf").toBooleanNonNull() &&
                    !str?.startsWith("file:").toBooleanNonNull() -> {

                // 用本地 pdf 查看页打开
                val encodedUrl =  android.net.Uri.encode(str, "UTF-8")
                val pdfViewerUrl = "file:///android_asset/pdf_viewer.html?url=$encodedUrl"
                pdfViewerUrl.jumpUrlWeb(getHostActivity(), type = 800)
                return true
            }
            // Tab pages open any other url as a new page through handleJsCall; samePage is already
            // false at this point. Other pages let the web view load it.
            isToMain == -1 -> {
                //调转其他webView页面判断页面有无可以跳转
                return if (h5Param?.isTabPage.toBooleanNonNull()&&!samePage){
                    val bean=JsCallParamsBean()
                    bean.url=str
                    handleJsCall(bean, null)
                    true
                }else false
            }
            // 40 from handleUrlRoute swallows the url without loading anything.
            isToMain==40->{
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Default route verdict: -1, no route.
     */
    open fun handleUrlRoute(url: String?) = -1

    /** Whether the page now shown is one of the app's own, on ApiH5's host. */
    fun isAppPage() = pageUrl?.let { Uri.parse(it).host } == Uri.parse(ApiH5.instance.hostH5).host

    fun isSamePage(str: String?, otherUrl: String?): Boolean {
        val uri = Uri.parse(str)
        val path = uri.path.empty
        val uriFragment = uri.getUriFragment()
        val otherUri = Uri.parse(otherUrl)
        val otherPath = otherUri.path.empty
        val otherUriFragment = otherUri.getUriFragment()
        LogUtils.logd("$logTag H5 path \n$path==$otherPath  \n$uriFragment==$otherUriFragment ")
        return path == otherPath && uriFragment == otherUriFragment
    }

    // 给 http 链接追加 App 参数，hash 路由里的参数也一并补齐
    private fun rewriteUrlForApp(orgUrl: String): String {
        var buildUponNew = orgUrl
        LogUtils.logd("拦截前" + orgUrl)
        if (orgUrl.startsWith("http")) {
            var builder = Uri.parse(Uri.parse(buildUponNew).toString()).buildUpon()
            builder.appendQueryParameter("ap", "1")
            var apiH5 = ApiH5
            if (apiH5.isDebug) builder.appendQueryParameter(
                "debugger", toStr(apiH5.isDebug)
            )
            val uri = builder.build()

            val fragmentStr: String = uri.fragment?.takeIf { it.isNotEmpty() } ?: "/?"
            var fragmentParams = Uri.parse(fragmentStr).buildUpon()

            // channelId is checked against the hash route only, while entry and enter are checked
            // as plain substrings of the whole original url. So a url containing "center" anywhere
            // gets no enter parameter.
            if (!fragmentStr.contains("channelId"))
                fragmentParams.appendQueryParameter(
                    "channelId",
                    SystemUtil.getChannelName()
                )

            if (!buildUponNew.contains("entry")) fragmentParams.apply {
                appendQueryParameter(
                    "entry",
                    SystemUtil.getChannelName()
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
            // Source 105 adds an empty fromCodeToken to the hash route.
            if (h5Param?.source == 105) fragmentParams.apply {
                appendQueryParameter(
                    "fromCodeToken",
                    ""
                )
            }
            // encodedFragment takes the built route as already encoded, so the builder's escapes
            // are kept rather than encoded twice.
            builder = uri.buildUpon().encodedFragment(fragmentParams.build().toString())
            buildUponNew = builder?.build().toString()
            LogUtils.logd("拦截后" + buildUponNew)
        }

        return buildUponNew
    }

    private fun clearWebHistory(that: BaseH5Fragment2<T>) {
        that.webView?.clearHistory()
    }

    /**
     * Bridge object for the page; subclasses may return their own. The base returns a new
     * BaseJavaScriptinterface.
     */
    open fun createJsInterface(): Any = BaseJavaScriptinterface()

    /**
     * Called from refresh with the rewritten url and the host activity each time initH5 runs; the
     * returned controller becomes webView.
     */
    abstract fun createWebController(realUri: String, mActivity: FragmentActivity?): WebController

    /**
     * 接口返回结果
     * @param jsCallBean  接口回调对象
     * @param bean 数据
     * @param isSuccess 是否成功
     */
    fun callJs(
        jsCallBean: JsCallBean?,
        bean: Any?,
        isSuccess:Boolean,
        beanList:List<MsgSaveNumBean>?=null){

        // A reply is built only when bean or beanList is non-null: code "1" with the success text
        // or "-1" with the failure text, and data set to bean, which wins when both are given.
        // Example: callJs(cb, CallJsBean(), false) calls cb.failCb with
        // {"code":"-1","message":<fail text>,"data":<CallJsBean json>}.
        val callJsBean: BaseResult<Any>? =
            if (bean!=null){
                val callBean = BaseResult<Any>()
                if (isSuccess){
                    callBean.code="1"
                    callBean.message= SUCCESS_MESSAGE
                }
                else{
                    callBean.code="-1"
                    callBean.message= FAILURE_MESSAGE
                }
                callBean.data=bean
                callBean
            }
            else if (beanList!=null){
                val callBean = BaseResult<Any>()
                if (isSuccess){
                    callBean.code="1"
                    callBean.message= SUCCESS_MESSAGE
                }
                else{
                    callBean.code="-1"
                    callBean.message= FAILURE_MESSAGE
                }
                callBean.data=beanList
                callBean
            }
            else null
        invokeJsCallback(isSuccess,jsCallBean, callJsBean.toJson())
    }

    /**
     * Picks successCb or failCb by isSuccess and runs it on the UI thread. Bridge methods call
     * this from their own thread, and web view calls must run on the UI thread. Nothing happens
     * when the bean is null or there is no host activity.
     */
    fun invokeJsCallback(isSuccess: Boolean, jsCallBean: JsCallBean?, beanJson: String?) {
        if (jsCallBean != null) {
            var callbackUrl = if (isSuccess) jsCallBean.successCb else jsCallBean.failCb
            getHostActivity()?.runOnUiThread { evaluateJsWithUrl(callbackUrl, beanJson, this) }
        }
    }

    /**
     * Wraps [beanJson] into a result message and passes it to the success or fail callback of [jsCallBean].
     */
    fun callJsProgress(isSuccess: Boolean, jsCallBean: JsCallBean?, beanJson: String?) {
        var string: String
        if (jsCallBean != null) {
            var url: String?
            if (isSuccess) {
                url = jsCallBean.successCb
                // Unlike callJs, code is a number here. callJsProgress(true, cb,
                // "{\"progress\":40}") calls cb.successCb with {"message":<success
                // text>,"code":1,"data":{"progress":40}}, so beanJson must itself be JSON or the
                // text null.
                string = "{\"message\":\"$SUCCESS_MESSAGE\",\"code\":1,\"data\":$beanJson}"
            } else {
                url = jsCallBean.failCb
                string = "{\"message\":\"$FAILURE_MESSAGE\",\"code\":-1,\"data\":$beanJson}"
            }
            getHostActivity()?.runOnUiThread {
                getWebView()?.loadUrl("javascript:$url($string)")
            }
        }
    }

    /**
     * The JSON is inserted unquoted and runs as a JavaScript object literal. Name cb1 and json
     * {"code":"1"} give javascript:cb1({"code":"1"}). A null name gives javascript:null(...).
     */
    private fun evaluateJsWithUrl(url: String?, s: String?, that: BaseH5Fragment2<T>) {
        val js = "javascript:" + url + "(" + s + ")"
        if (ApiH5.isDebug) {
            LogUtils.logd(" " + that.logTag + " callJsFinally " + js)
        }
        that.webView?.loadUrl(js)
    }

    /**
     * Marks the bean as called before loading the script.
     */
    private fun evaluateJsWithBean(bean: JsCallBean?, url: Ref.ObjectRef<Any?>, string: Ref.ObjectRef<Any?>, that: BaseH5Fragment2<T>) {
        bean?.isCall = true
        val js = "javascript:" + url.element + "(" + string.element + ")"
        LogUtils.logd("callJsFinally   $js")
        that.webView?.loadUrl(js)
    }

    /**
     * Sends the play state only when both the callback and periodBean exist. Otherwise the
     * callback, if any, gets a failure reply with an empty CallJsBean.
     */
    protected fun reportState(jsCallBean: JsCallBean?, periodBean: PeriodBaseBean?) {
        LogUtils.logd("toReportState $periodBean")
        if (jsCallBean != null && periodBean != null) {
            val result = BaseResult<PeriodBaseBean>()
            result.code = "1"
            result.message = SUCCESS_MESSAGE
            result.data = periodBean
            val beanJson = result.toJson()
            LogUtils.logd("toReportState $beanJson")
            invokeJsCallback(true, jsCallBean, beanJson)
        } else {
            callJs(jsCallBean, CallJsBean(), false)
        }
    }

    /**
     * Sends the "focus" app event to appEventCallBean; onResume calls it every time.
     */
    fun notifyChatArrive() {

        val baseResult = BaseResult<String>().apply {
            message="focus"
        }
        val beanJson ="{\"message\":\"focus\",\"data\":${baseResult.toJson()}}"
        LogUtils.logd("wwyyAppEventReceive MSG_CHAT_ARRIVE $beanJson")
        invokeJsCallback(true,appEventCallBean,beanJson)

    }

    open fun onPaySuccess(mJsCallPlayPaySuccessBean: JsCallPlayPaySuccessBean?) {}

    /**
     * Only a successful state is logged. It goes to the analytics, provider and conversion logs,
     * and MQTT is started when the provider says it is not connected. The amount is price divided
     * by 100, so "1990" is logged as 19.9 and a non-number as 0.0. Interceptor 401 fires for every
     * call, successful or not.
     */
    fun logPay(orderid: String, price: String, jsPayStateBean: JsPayStateBean?) {
        if (jsPayStateBean?.isSuccess.toBooleanNonNull()) {
            val map = HashMap<String, String>()
            val userInfo: UserInfoBean? = UserSession.getUserInfo()
            map["userid"] = userInfo?.userKey.getEmpty()
            map["orderid"] = orderid
            map["amount"] = (price.toIntOrZero().toDouble() / 100).toString()
            val property = UpPropertyBean()
            val currentUser: UserInfoBean? = UserSession.getUserInfo()
            property.userKey = currentUser?.userKey
            property.unionid = currentUser?.unionid
            property.price = price
            val oaid = getSpf().getString("spf_safe_oaid_Only", "")
            LogUtils.logd("firstRegister oaid=$oaid ")
            property.oaid = oaid
            UpLogHelper.reportEvent("app_pay_success", "app_成功付费", "loginindex", property)
            MobclickAgent.onEvent(getHostActivity(), "__finish_payment", map)
            val provider: WzhProvider? = ARouterUtil.getWzhProvider()
            provider?.miLog("APP_PAY", price)
            reportConversion("purchase_money", price, "PURCHASE")
            val mqttProvider: MqttProvider? = ARouterUtil.getMqttProvider()
            if (!mqttProvider?.isConnect().toBooleanNonNull()) {
                initMqtt { }
            }
        }
        interceptor?.invoke(401, null)
    }

    /**
     * 注册下载整个冥想或者某一节的观察者
     */
    @Synchronized
    private fun loadMeditation(json: String) {
        LogUtils.logd("wwyyPreloadMeditationAudio $logTag  $json")
        // Only one preload is tracked at a time. Every earlier request gets a failure reply with
        // its params as data, and its download handle is disposed and its observer removed. Its
        // downloads are stopped by period id, or by every period in mapProgressComplete. Only then
        // is the new observer added. Unparsable json returns before any of this.
        val jsCallBean = json.fromJson(JsCallBean::class.java) ?: return
        val params = jsCallBean?.params
        val dataParam = params?.fromJson(JsCallParamsBean::class.java)
        val keys = getObserverMap().keys.iterator()
        while (keys.hasNext()) {
            val bean = keys.next()
            callJsProgress(false, bean, bean?.params)
            bean?.downloadAllHandler?.dispose()
            val observer = getObserverMap()[bean]
            if (observer != null) {
                ManageMeditationDownload.removeObserver(observer)
                val paramsP = bean?.params?.fromJson(JsCallParamsBean::class.java)
                if (bean?.mapProgressComplete.isNullOrEmpty()) {
                    ManageMeditationDownload.stopDownload(paramsP?.periodId)
                } else {
                    bean?.mapProgressComplete?.keys?.forEach {
                        ManageMeditationDownload.stopDownload(it)
                    }
                }
            }
        }
        getObserverMap().clear()
        // Parent business type 26 downloads the whole meditation; any other type loads one period,
        // or reports 100 at once when that period is already stored.
        val isMeditationContributionMedia = dataParam?.parentBusinessType?.toInt() == 26

        // Replies go to the JsCallBean carried in the event's unionid, not to the one this
        // observer was stored with. Events whose unionid is not a JsCallBean have their replies
        // skipped by callJsProgress.
        val observer: Observer = object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                if (arg is MessageEvent) {
                    val event: MessageEvent = arg
                    val voiceBean: VoiceStateBean = event.msg as VoiceStateBean
                    val bean = if (voiceBean.unionid is JsCallBean) voiceBean.unionid as JsCallBean else null
                    val parameterMap = bean?.params.getMapGsonByString()

                    when (event.what) {
                        // 下载进度
                        260 -> {
                            // When mapProgressComplete has entries the percentage comes from
                            // mapProgressPeriod. Otherwise it is currentOffset/totalLength, so 300
                            // of 1200 bytes gives 25. Only values below 100 are sent here; 100 is
                            // left to the success event.
                            var currentProgress = 100
                            if (!bean?.mapProgressComplete.isNullOrEmpty()) {
                                currentProgress = bean?.mapProgressPeriod.currentPreByPeriod
                            } else {
                                val currentOffset: Float? = voiceBean.currentOffset?.toFloat()
                                val totalLength = voiceBean.totalLength?.toFloat()
                                currentProgress = (currentOffset!! / totalLength!! * 100).toInt()
                            }
                            parameterMap?.put("progress", currentProgress)
                            if (currentProgress < 100) callJsProgress(true, bean, parameterMap.toJson())
                        }

                        // 下载成功
                        270 -> {
                            // A finished period of a longer download reports the combined
                            // percentage; only at 100 is the request unsubscribed.
                            val currentProgress = if (bean?.mapProgressPeriod.isNullOrEmpty())
                                100 else bean?.mapProgressPeriod.currentPreByPeriod
                            parameterMap?.put("progress", currentProgress)
                            callJsProgress(true, bean, parameterMap.toJson())
                            if (currentProgress == 100) bean?.let { unsubscribeJsCall(it) }
                        }

                        // 下载失败
                        275 -> {
                            // Failure reports progress 0 as a fail reply and unsubscribes the
                            // request.
                            LogUtils.logd("wwyyPreloadMeditationAudio MSG_DL_FAIL 2")
                            parameterMap?.put("progress", 0)
                            callJsProgress(false, bean, parameterMap.toJson())
                            bean?.let { unsubscribeJsCall(it) }
                        }
                    }
                }
            }
        }
        // Stored before any download starts, so the first events already find the observer.
        getObserverMap()[jsCallBean] = observer;
        ManageMeditationDownload.addObserver(observer)


        // 父业务类型为 26 时整个冥想一次性全部下载
        if (isMeditationContributionMedia) {
            val downloadAllHandler = toLoadAll(dataParam?.parentMeditationId, jsCallBean)
            jsCallBean?.downloadAllHandler = downloadAllHandler
        } else {
            val isExist = dataParam?.periodId?.isExist()
            if (!isExist.toBooleanNonNull()) {
                jsCallBean?.periodId = dataParam?.periodId
                // The completion lambda gets null on failure, which answers failure and
                // unsubscribes; progress and success arrive through the observer.
                val downloadAllHandler = ManageMeditationDownload.toLoadPeriodsSingle(
                    dataParam?.periodId, jsCallBean, null, dataParam?.parentMeditationId
                ) { bean ->
                    if (bean == null) {
                        callJsProgress(false, jsCallBean, jsCallBean?.params)
                        jsCallBean?.let { unsubscribeJsCall(it) }
                    }
                }
                jsCallBean?.downloadAllHandler = downloadAllHandler
            } else {
                val parameterMap = jsCallBean?.params.getMapGsonByString()
                parameterMap?.put("progress", 100)
                callJsProgress(true, jsCallBean, parameterMap.toJson())
                jsCallBean?.let { unsubscribeJsCall(it) }
            }
        }

    }

    /**
     * H5 本地数据读写
     */
    private fun handleLocalData(json: String) {
        // Stores key/value pairs for the page in an ObjectBox box. The key match ignores case, so
        // "Theme" and "theme" share one entry. "get" answers
        // {"code":"1","message":"1","data":{key:value}} from the first match, or an empty success
        // when none match. "set" removes all matches before putting the new pair. Any other type
        // sends no reply.
        val jsCallBean = GsonUtil.fromJson(json, JsCallBean::class.java)
        val params = jsCallBean.params
        val dataBean = params?.fromJson(JsCallDataBean::class.java)
        val h5DataBean = H5DataBean()
        h5DataBean.key = dataBean?.key
        h5DataBean.value = dataBean?.value
        val box = BoxManager.getH5DataBox()
        val list = box?.query()
            ?.equal(H5DataBean_.key, dataBean?.key.getEmpty(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.build()
            ?.find()
        val type = dataBean?.type
        if (type == "get") {
            if (!list.isNullOrEmpty()) {
                val value = list.first().value
                val data = JSONObject()
                data.put(h5DataBean.key, value)
                val result = JSONObject()
                result.put("code", "1")
                result.put("message", "1")
                result.put("data", data)
                val resultJson = result.toString()
                LogUtils.logd("wwyyLocalData get  $resultJson")
                invokeJsCallback(true, jsCallBean, resultJson)
            } else {
                callJs(jsCallBean, CallJsBean(), true)
            }
        } else if (type == "set") {
            box?.remove(list)
            box?.put(h5DataBean)
            callJs(jsCallBean, CallJsBean(), true)
        }
    }

    /**
     * Builds the reply from the draft's text, public flag and anonymous flag, plus a map from list
     * index to each picture's current url. With action set it shows a non-cancelable spinner with
     * a 15 s timeout. It then sends the urls as they are, or first copies the local pictures on an
     * IO thread and uploads them. Without action it answers failure with the joined urls.
     */
    private fun postComment(
        postCom: PostCommentBean?,
        commentBean: JsCallCommentBean,
        jsCallBean: JsCallBean
    ) {
        KeyboardUtil.hideSoftKeyboard(getHostActivity())
        var callJsBean = Ref.ObjectRef<CallJsBean>().apply {
            element = CallJsBean().apply {
                content = postCom?.text
                isPublic = toInt(postCom?.isPublic)
                anonymous = toInt(postCom?.isHideName)
            }
        }
        var mapUrl = Ref.ObjectRef<MutableMap<Int, String>>().apply {
            element = mutableMapOf<Int, String>().apply {
                postCom?.list?.forEachIndexed { index, picBean ->
                    put(index, picBean.url.empty)
                }
            }
        }

        if (postCom?.action.toBooleanNonNull()) {
            // Only pictures that have a local uri go through the copy and upload.
            val picList = postCom?.list?.filter { it.uri != null }
            val loadingDialog = showLoadingDialog(getHostActivity()!!).apply {
                isCancelable = false
                show(childFragmentManager)
            }
            commentPopup?.popLoading = loadingDialog
            handler?.removeMessages(commentMessageWhat)
            handler?.sendEmptyMessageDelayed(commentMessageWhat, 15000)
            if (picList.isNullOrEmpty()) {
                sendPictureList(mapUrl.element!!, postCom, callJsBean.element, jsCallBean)
            } else {
                // The copy runs on the IO scheduler and the result is handled on the main thread.
                // An error only shows a toast and leaves the spinner to the 15 s timeout.
                g_2.fromIterable(picList).subscribeOn(Schedulers.io()).map { pic -> PostCommentCopyMedia(pic) }
                    .toList().observeOn(AndroidSchedulers.mainThread()).subscribe({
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
                // Urls {0:"a", 1:"b"} fold to "a,b,", and the trailing comma is removed to give
                // "a,b".
                val ids = mapUrl.element!!.values.fold("") { acc, id ->
                    "$acc${id},"
                }
                callJsBean.element!!.picture = if (ids.endsWith(",")) {
                    ids.removeSuffix(",")
                } else {
                    ids
                }
            }

            callJs(jsCallBean, callJsBean.element, false)
        }
    }

    /**
     * Removes the request's observer from the download manager and from the map; unknown beans are
     * ignored.
     */
    private fun unsubscribeJsCall(jscall: JsCallBean) {
        val key = listObser[jscall]
        key?.also {
            ManageMeditationDownload.removeObserver(it)
            listObser.remove(jscall)
        }
    }

    /**
     * Handles the page's comment actions: cancel ends a pending post, open shows the input popup
     * and close dismisses it. A textCount of 0 or missing becomes 1000, and night is taken from
     * the last wwyySetDarkMode type.
     */
    private fun handleCommentAction(jsCallBean: JsCallBean) {
        val jsCallCommentBean =
            jsCallBean.params.fromJson(JsCallCommentBean::class.java)
        jsCallCommentBean?.apply {
            if (textCount.toIntOrZero() == 0) {
                textCount = 1000
            }
            //评论需要参数 judge 区分当前模式
            night =
                topBackground?.params?.fromJson(JsCallParamsBean::class.java)?.type.toBooleanNonNull()
            //评论需要参数 judge 区分当前模式  end
            when (action) {
                "cancel" -> {
                    handler?.removeMessages(commentMessageWhat)
                    KeyboardUtil.hideSoftKeyboard(activity)
                    commentPopup?.popLoading?.dismissAllowingStateLoss()
                    // These four codes get content-review dialogs instead of the toast. When the
                    // popup offers public posting with a label and the draft is private, 9000011
                    // asks to go public. On yes it flips the draft, ticks the public option and
                    // posts again. Every other case gets the general dialog.
                    if (code == "1029" || code == "1045" || code == "9000010" || code == "9000011") {
                        //公开评论
                        if (commentPopup?.usePublic.toBooleanNonNull() && !commentPopup?.publicLabel.isNullOrEmpty()) {
                            //是否为私密评论
                            if (!postCommentDraft?.isPublic.toBooleanNonNull()) {
                                if (code == "9000011") {
                                    activity?.showUGCPrivateDialog { isPublic ->
                                        if (isPublic) {
                                            postCommentDraft?.isPublic = true
                                            val privateView = commentPopup?.pop?.view?.let { view ->
                                                view.findViewById<ImageView>(
                                                    ViewIds.img_comment_choose_private
                                                )
                                            }
                                            val chooseView = commentPopup?.pop?.view?.let { v ->
                                                v.findViewById<ImageView>(ViewIds.img_comment_choose)
                                            }
                                            if (chooseView != null && privateView != null) {
                                                isChoseOne(
                                                    commentPopup?.jsCallCommentBean,
                                                    privateView,
                                                    chooseView,
                                                    true
                                                )
                                            }
                                            //提交公开评论
                                            postComment(
                                                postCommentDraft,
                                                jsCallCommentBean, jsCallBean
                                            )
                                        }

                                    }
                                    return@apply
                                }
                            }
                            activity?.showUGCDialog()
                            return@apply
                        } else {
                            activity?.showUGCDialog()
                            return@apply
                        }
                    }
                    // Any other code only toasts the page's message, and an empty message shows
                    // nothing.
                    toastFlag(message.getEmpty())

                }

                "open" -> {
                    // Any existing pop is dismissed first. The old commentPopup is still passed in
                    // and is replaced once the new pop is created.
                    dismissComment()
                    // The callback runs on submit: it keeps the draft for a later public retry and
                    // posts it.
                    val pop = createPopComment(
                        activity!!,
                        this@BaseH5Fragment2,
                        binding?.layoutContent,
                        commentPopup,
                        jsCallCommentBean,
                        mediaPickerLauncher
                    ) {
                        postCommentDraft = it
                        postComment(it, jsCallCommentBean, jsCallBean)
                    }
                    commentPopup = pop
                }


                "close" -> {
                    // Close toasts the page's message, if any, and removes the popup and spinner.
                    val logValue = commentPopup?.popLoading.toString()
                    LogUtils.logd("dismissComment close ${logValue}")
                    toastFlag(message.getEmpty())
                    dismissComment()
                }
            }
        }

    }

    /**
     * The timeout is cancelled before the dialogs close, and the references are nulled so a late
     * timeout or picker result finds nothing.
     */
    private fun dismissComment() {
        LogUtils.logd("dismissComment ${commentPopup?.popLoading}")
        handler?.removeMessages(commentMessageWhat)
        commentPopup?.popLoading?.dismissAllowingStateLoss()
        commentPopup?.pop?.dismissAllowingStateLoss()
        commentPopup?.popLoading = null
        commentPopup?.pop = null
        commentPopup = null
        KeyboardUtil.hideSoftKeyboard(getHostActivity())
    }

    /**
     * Joins the map's values in the map's own order, which is insertion order for the maps built
     * here, with commas. The string is stored on the draft and the reply, then success is sent.
     * Example: {0:"u1", 2:"u3"} gives "u1,u3".
     */
    internal fun sendPictureList(
        mapUrl: Map<Int, String>,
        postCom: PostCommentBean?,
        callJsBean: CallJsBean,
        jsCallBean: JsCallBean?
    ) {
        var strPath = ""
        val indexedList = mapUrl.map { it.key }.toList()
        indexedList.forEachIndexed { index, j ->
            val s = mapUrl[j]
            if (index == indexedList.size.toIntOrZero() - 1) {
                strPath += s
            } else {
                strPath += s
                strPath += ","
            }
        }
        postCom?.listPic = strPath
        callJsBean.picture = strPath
        callJs(jsCallBean, callJsBean, true)
    }

    fun startImageChooser(
        valueCallback: ValueCallback<Uri?>?, str: String?, str2: String?
    ) {
        LogUtils.logd("startImgActivity  ${str} ${str2} ")
        var str3 = str
        this.fileChooserCallback = valueCallback
        if (str3.isNullOrEmpty()) {
            str3 = "image/*"
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra("return-data", true)
        intent.setType(str3)
        intent.setDataAndType(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, str3
        )
        startActivityForResult(Intent.createChooser(intent, "选择相册"), this.singleFileChooserRequestCode)
    }

    /**
     * Records the choice and hands the share to the provider with the share callback; with no
     * share callback it returns before replying. The page then gets success at once with shareType
     * "1" (true) or "2" (false), before the share itself reports back.
     */
    private fun performShare(
        isWeChatShare: Boolean,
        onShareClickListener: ((Boolean) -> Unit)? = null
    ) {
        onShareClickListener?.invoke(isWeChatShare)
        val res = if (isWeChatShare) "1" else "2"
        true.also { this.isShareClicked = it }
        ARouterUtil.getLoginByALiProvider()?.onWechatShareByAuth(
            isWeChatShare, this@BaseH5Fragment2.shareCallBean ?: return, this@BaseH5Fragment2
        )
        val bean = this@BaseH5Fragment2.shareCallBean
        val callJsBean = CallJsBean()
        callJsBean.shareType = res
        callJs(bean, callJsBean, true)
    }

    /**
     * Shows the provider's share dialog only when a share bean exists and a host activity is
     * present; the panel's result type goes to the listener.
     */
    open fun onShareShow(onShareClickListener: (Int) -> Unit) {
        val bean = shareCallBean?.params?.let { fromJson(it, JsCallParamsBean::class.java) }
        val shareBean = getShareBean()
        if (shareBean != null) {
            ARouterUtil.getLoginByALiProvider()
                ?.shareWechatDialog(shareBean, getHostActivity() ?: return, bean ?: JsCallParamsBean()) { onShareClickListener(it) }
        }
    }

    /**
     * 弹出分享面板；选择好友/朋友圈后由面板发起分享，微信的结果通过事件 16 回给页面。
     * 没选就关闭（3）时页面收到失败。
     */
    fun shareWeb() {
        isShareClicked = false
        onShareShow { type ->
            if (type == 3 && !isShareClicked) {
                callJs(shareCallBean, CallJsBean(), false)
            } else {
                isShareClicked = true
            }
        }
    }

    /**
     * Hides the right nav button when the share type is "0"; nothing here shows it again.
     */
    private fun hideShareButtonIfNeeded() {
        if (getShareBean() != null) {
            if (getShareBean()?.type == "0") {
                navigationBar?.rightBtnView?.viewShow(false)
            }
        }
    }

    /**
     * Opens the url in the app when its package is installed. Otherwise it opens a phone store
     * when any store check passes, else a web store page when something can open it, else a toast.
     */
    private fun openAppOrStore(str: String, pakeName: String) {
        if (SystemUtil.isAppInstall(pakeName)) {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
        } else if (VivoStoreCheck.isSupported() || SecondStoreCheck.isSupported() || ThirdStoreCheck.isSupported() || FourthStoreCheck.isSupported() || FifthStoreCheck.isSupported()) {
            SystemUtil.openMarket(activity!!, pakeName)
        } else {
            val intent = Intent(
                "android.intent.action.VIEW", Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=$pakeName")
            )
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            } else {
                toastFlag("没有可用的应用打开链接")
            }
        }
    }

    /**
     * Empty messages show nothing.
     */
    private fun toastFlag(msg: String) {
        if (msg.isNotEmpty()) showToast(msg)
    }

    /**
     * 申请定位权限，结果记在 SPF_MAP_LOCATION 里，供 wwyyRequireServices 查询
     */
    private fun openMapLocation(param: String, onResult: () -> Unit = {}) {
        LogUtils.logd("$logTag openMapLocation $param")
        // Without a host activity nothing is asked and onResult never runs, so wwyyRequireServices
        // with isOpen 1 then sends no reply.
        val activity = hostActivity ?: return
        activity.runOnUiThread {
            PermissionRequestFragment.request(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) { granted ->
                spf.putBoolean(SPF_MAP_LOCATION, granted).apply()
                onResult()
            }
        }
    }

    /**
     * 打开地图：页面给出的地图链接交给能打开它的应用
     */
    private fun openMapLocation(paramsBean: JsCallParamsBean?) {
        // A missing url does nothing, and any failure to start the intent shows the no-map toast.
        val mapUrl = paramsBean?.url
        if (mapUrl.isNullOrEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
        } catch (e: Exception) {
            toastFlag("没有可用的地图应用")
        }
    }

    /**
     * Opens bean.url as a new page on the UI thread unless interceptor 0 takes it. checkUrlJump
     * and wwyySwitchTab route through here, and subclasses may override it.
     */
    open fun handleJsCall(jsCallParamsBean: JsCallParamsBean?, immersive: Int?) {
        activity?.runOnUiThread { openUrlIfAllowed(this,  jsCallParamsBean, immersive) }
    }

    /**
     * Only one custom view at a time: a second call runs its own dismiss callback and returns.
     * Otherwise the web view is hidden and the view is added full size with a black background on
     * the window's decor view. contentView3 is set even when the decor view is not a ViewGroup and
     * nothing was added.
     */
    fun showCustomView(view: View?, onDismissCallback: (() -> Unit)?) {
        if (contentView3 != null) {
            onDismissCallback?.invoke()
            return
        }
        webView?.setVisibility(View.INVISIBLE)
        if (hostActivity?.window?.decorView is ViewGroup) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val decor = hostActivity?.window?.decorView as ViewGroup
            view?.setBackgroundColor(0xFF000000.toInt())
            decor.addView(view, lp)
        }

        contentView3 = view
        this.onDismissCallback = onDismissCallback
    }

    /**
     * Runs on the UI thread; a second call within one second may be ignored by
     * updateCardVisibility's pending-message check.
     */
    fun setKeepScreenOn(isShow: Boolean) {
        hostActivity?.runOnUiThread {
            updateCardVisibility(isShow, this)
        }
    }

    /**
     * The stored dismiss callback runs last, after the view is removed and the fields are cleared.
     */
    fun hideCustomView() {
        if (contentView3 == null) return
        webView?.setVisibility(View.VISIBLE)
        val decorView = getHostActivity()?.window?.decorView
        if (decorView is ViewGroup) {
            (getHostActivity()?.window?.decorView as ViewGroup).removeView(contentView3)
        }
        fullScreenContainer = null
        contentView3 = null
        onDismissCallback?.invoke()
    }

    /**
     * Handles the back key: closes a showing popup, a custom view or goes back in the web history.
     * Returns false when the key was not consumed here.
     */
    fun handleBackPress(): Boolean {
        // A destroyed activity never consumes the press.
        if (getHostActivity()?.isDestroyed.toBooleanNonNull()) {
            return false
        }
        // dismissPopupIfShowing returns false after closing a popup, so a showing popup consumes
        // the press (true at the end). Otherwise a custom view is closed, or the web view goes
        // back a step after onGoBack runs, and the result is what back() reports.
        if (dismissPopupIfShowing()) {
            if (contentView3 != null) {
                hideCustomView()
                return true
            }
            if (webView?.canGoBack().toBooleanNonNull()) {
                onGoBack(null)
                return webView?.back().toBooleanNonNull()
            }
            return false
        }
        return true
    }

    /**
     * Falls back to the activity's own back when nothing here consumed it.
     */
    private fun handleBackPressed(thisFragment: BaseH5Fragment2<T>) {
        if (!thisFragment.handleBackPress()) {
            thisFragment.getHostActivity()?.onBackPressed()
        }
    }

    /**
     * Clears the refresh flag and closes the header as failed; the retryMsg timeout leads here.
     */
    fun closeWebPage() {
        isAccelerated = false
        refreshLayout2?.finishRefresh(false)
    }

    fun dispatchTouchEvent(ev: MotionEvent?) {}

    /**
     * Sets the nav bar's right icon and click. When the host is a TitleActivity, the same icon and
     * click also go to its title bar through setJsShareListener.
     */
    fun setRightButton(iconRes: Int, onClickListener: () -> Unit) {
        navigationBar?.setRightBtnIcon(iconRes)
        navigationBar?.setNavBarRightBtnImgListener { onClickListener() }
        if (getHostActivity() is TitleActivity<*>) {
            val bean = JsCallParamsBean()
            bean.imgRes = iconRes
            (getHostActivity() as TitleActivity<*>).setJsShareListener(bean) { onClickListener() }
        }
    }

    private fun openDraftBox(view: View) {
        ARouterUtil.gotoDraftBox()
    }

    private fun onClickWithListener(onClickListener: () -> Unit) {
        onClickListener.invoke()
    }

    private fun onClickWithListener(onClickListener: () -> Unit, view: View) {
        onClickListener.invoke()
    }

    /**
     * The close icon follows canGoBack on non-tab pages whose bar is visible. On source 101 the
     * draft-box text shows only while there is no history to go back to.
     */
    fun updateCloseIcon() {
        webView?.let { web ->
            if (!h5Param?.isTabPage.toBooleanNonNull()) {
                if (h5Param?.source == 101) {
                    navigationBar?.tvNavbarRight?.viewShow(!web.canGoBack())
                    if (navigationBar?.isVisiable().toBooleanNonNull()) {
                        navigationBar?.setCloseIconVisible(web.canGoBack())
                    }
                } else {
                    if (navigationBar?.isVisiable().toBooleanNonNull()) {
                        navigationBar?.setCloseIconVisible(web.canGoBack())
                    }
                }
            }
        }
    }

    /**
     * Hook for a loaded course from update code 25; the base does nothing.
     */
    open fun onCourseDetailLoaded(it: CourseDetailBean?, lastPlay: PeriodBean?, byBuy: Boolean) {}

    /**
     * Told 1 before a native route opens and 2 when the view is destroyed; the base only logs.
     */
    open fun onTypeChanged(type:Int){
        LogUtils.logd("addObserverType  $this")
    }

    protected fun getShareCallBean() = shareCallBean
    fun getCallBean() = callBean
    fun setMediaCallBean(bean: JsCallBean?) {
        mediaCallBean = bean
    }

    protected fun setAliPayCallBean(h0: JsCallBean?) {
        aliPayCallBean = h0
    }

    protected fun setPayCallBean(i0: JsCallBean?) {
        payCallBean = i0
    }

    fun getOpenPageCallBean() = openPageCallBean
    fun setLoginCallBean(bean: JsCallBean?) {
        loginCallBean = bean
    }

    protected fun setStateCallBean(bean: JsCallBean?) {
        stateCallBean = bean
    }

    protected fun setAppWidgetJsCallBean(bean: JsCallBean?) {
        appWidgetJsCallBean = bean
    }

    /**
     * Returns isFirstLoad, which is false until the first page finish or draw finish; subclasses
     * may override both.
     */
    open fun isPageVisible() = isFirstLoad
    protected fun isReady(): Boolean = ready
    protected fun setReady(value: Boolean) {
        ready = value
    }
    open fun setPageVisible(v: Boolean) {
        isFirstLoad = v
    }

    fun setBlankCheckEnabled(value: Boolean) {
        blankCheckEnabled = value
    }

    open fun setShareBean(value: JsCallShareBean?) {
        shareBean = value
    }
    protected fun setShareCallBean(jsCallBean: JsCallBean?) {
        shareCallBean = jsCallBean
    }

    /**
     * Sets appEventCallBean, the target of every app-event message.
     */
    fun setPendingCallBean(pendingCallBean: JsCallBean?) {
        appEventCallBean = pendingCallBean
    }

    fun setCallBean(jsCallBean: JsCallBean?) {
        callBean = jsCallBean
    }

    fun onScrollLeft(scrolledLeft: Boolean) {
        this.scrolledLeft = scrolledLeft
    }

    /**
     * Returns false when it just closed a popup and true when none was showing; handleBackPress
     * relies on this order.
     */
    fun dismissPopupIfShowing(): Boolean {
        if (null != popupWindow && popupWindow?.isShowing.toBooleanNonNull()) {
            popupWindow?.dismiss()
            return false
        }
        return true
    }

    fun setPopupWindow(popupWindow: BasePopupWindow?) {
        this.popupWindow = popupWindow
    }

    /**
     * Sets isAccelerated, the refresh-in-progress flag that checkUrlJump reads.
     */
    fun setLoading(p: Boolean) {
        isAccelerated = p
    }

    fun getRefreshLayout(): SmartRefreshLayout? {
        return refreshLayout2
    }

    fun getObserverMap(): MutableMap<JsCallBean, Observer> {
        return listObser
    }

    fun getLogPrefix(): String? {
        return logTag
    }

    fun setParamsBean(bean: JsCallParamsBean?){
        callParams= bean
    }

    /**
     * Returns onDarkModeChanged.
     */
    fun getLoginCallback(): ((Boolean) -> Unit)?{
        return onDarkModeChanged
    }

    /**
     * Returns fallbackCallback, the last resort goBack asks before exiting.
     */
    open fun getUrlInterceptor(): ((Any) -> Boolean)? {
        return fallbackCallback
    }

    fun getPopupWindow(): BasePopupWindow? {
        return popupWindow
    }

    fun getCustomViewContainer(): FrameLayout?{
        return containerLayout
    }

    open fun getShareBean(): JsCallShareBean? {
        return shareBean
    }

    protected fun getNavigationBar(): NavigationBar? {
        return navigationBar
    }

    protected fun getWebView(): WebController? {
        return webView
    }

    override fun isBlankCheckEnabled(): Boolean {
        return blankCheckEnabled
    }

    override fun isAccelerationEnabled(): Boolean {
        return enableAcceleration
    }

    fun getMatisseLauncher(): ActivityResultLauncher<Matisse>{
        return mediaPickerLauncher
    }

    open fun setScrollListener(t0: (Int, JsCallParamsBean?) -> Boolean) {
        interceptor=t0
    }

    open fun getOnEventListener(): ((String, Int) -> Boolean)? {
        return onEventCallback
    }

    fun setTag(s: String?) {
        tagName=s
    }

    /**
     * Stores the color and paints the web container with it; 0 is fully transparent.
     */
    fun setBackgroundTransparent(transparent: Int) {
        backgroundColor=transparent
        binding?.webContainer?.setBackgroundColor(transparent)
    }

    /**
     * Sets commentVisible, which isReload returns.
     */
    fun setOverScrollAllowed(z: Boolean) {
        commentVisible=z
    }


    fun getCurrentUrl(): String? {
        return url
    }

    fun isReload(): Boolean {
        return commentVisible
    }

    protected fun setPageFinished(z: Boolean) {
        pageFinished=z
    }

    protected fun getPendingJsCall(): JsCallBean? {
        return pendingJsCall
    }

    fun getStatusBarHeight(): Int = statusBarHeight

    fun getNavBarHeight(): Int = navBarHeight

    /**
     * JavaScript 桥接对象，H5 通过 wwyy* 方法调用原生能力。
     */
    open inner class BaseJavaScriptinterface : Any() {

        /**
         * Opens the default native route.
         */
        private fun toDefaultRoute() {
            ARouterUtil.toDefaultRoute()
        }

        private fun openNotifySetting() {
            val activity = getHostActivity()
            if (activity != null) {
                openNotify(activity)
            }
        }

        /**
         * Stores the route as aRouterBean, which event 300 later reads for APP_OPEN_TYPE, tells
         * subclasses through onTypeChanged(1), and opens it. The publishthink route opens with
         * request code 130, and its callback waits for onActivityResult. Every other route answers
         * success at once with the route's extra.
         */
        private fun routeByJsCall(jsCallBean: JsCallBean?) {
            aRouterBean = jsCallBean?.params?.let { fromJson(it, ARouterBean::class.java) }
            onTypeChanged(1)
            byARouter(getHostActivity(), aRouterBean, if (aRouterBean?.extra?.params?.url == "publishthink") 130 else null)
            // 发布想法需要单独处理回调
            if (aRouterBean?.extra?.params?.url == "publishthink") {
                callBean130 = jsCallBean
            } else {
                callJs(jsCallBean, aRouterBean?.extra, true)
            }
        }

        /**
         * Interceptor 0 may take the url; otherwise it opens a new page, as a dialog when mode is
         * "dialog". A bad or missing bgcolor becomes -1, the int of opaque white.
         */
        private fun openUrlByParams(paramsBean: JsCallParamsBean?) {
            if (!interceptor.invoke(0, paramsBean)) {
                val bgcolor = paramsBean?.bgcolor
                val parseColor = if (!bgcolor.isNullOrEmpty()) {
                    try {
                        Color.parseColor(paramsBean?.bgcolor)
                    } catch (e: Exception) {
                        -1
                    }
                } else {
                    -1
                }
                paramsBean?.url?.let { url ->
                    url.jumpUrlWeb(
                        getHostActivity(),
                        isDialog = paramsBean?.mode == "dialog",
                        bgColor = parseColor
                    )
                }
            }
        }

        /**
         * Copies the title and launches the app through the provider. With no host activity it
         * returns before replying.
         */
        private fun copyTitleAndLaunchWechat(shareBean: JsCallShareBean?, jsCallBean: JsCallBean?) {
            SystemUtil.copy(getEmpty(shareBean?.title))
            ARouterUtil.getLoginByALiProvider()?.lauchWechatByAuth(getHostActivity() ?: return)
            callJs(jsCallBean, CallJsBean(), true)
        }

        /**
         * Posts event 950 with the shared pay-success bean, then runs the onPaySuccess hook with
         * it.
         */
        private fun notifyPaySuccess() {
            eventPost(950, getPlayPaySuccessBean())
            onPaySuccess(getPlayPaySuccessBean())
        }

        /**
         * Any earlier popup is closed first. The new one is stored as popupWindow, so the back key
         * closes it.
         */
        private fun showPhotoBrowser(photoBean: JsCallPhotoBrowserBean?) {
            if (getPopupWindow() != null) {
                dismissPopupIfShowing()
                setPopupWindow(null)
            }
            val activity = getHostActivity()!!
            setPopupWindow(createPhoto(activity, photoBean) { })
        }

        /**
         * With a questionId the provider opens the question. Otherwise the post editor opens with
         * request code 130, so callBean130 gets its result.
         */
        private fun openQuestionOrPost(questionBean: ARouterParamBean?) {
            val questionId = questionBean?.questionId
            if (!questionId.isNullOrEmpty()) {
                val provider = ARouterUtil.getCommunityProvider()
                if (provider != null) {
                    provider.getQuestionDetail(getHostActivity()!!, questionBean!!)
                }
            } else {
                val bean = PostTagBean()
                bean.textCount = questionBean?.textCount
                bean.topicId = questionBean?.topicId
                bean.placeholder = questionBean?.placeholder
                bean.action = questionBean?.action
                ARouterUtil.toPostEdit(getHostActivity()!!, toJson(bean), 130)
            }
        }

        /**
         * Success is sent from the save callback; a missing url sends no reply.
         */
        private fun savePicture(shareBean: JsCallShareBean?, jsCallBean: JsCallBean?) {
            shareBean?.url?.let { url ->
                saveImg(url, getHostActivity()) { callJs(jsCallBean, CallJsBean(), true) }
            }
        }

        /**
         * The same route and reply are wired to the nav bar's right view and, for a TitleActivity
         * host, to its title bar; each click opens the route and answers click "1".
         */
        private fun showAppRight(appRightParams: JsCallParamsBean?, appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            val view: TextView? = getNavigationBar()?.tvNavbarRight
            setAppRightOnActivity(view, getNavigationBar()?.rightBtnView, appRightParams) {
                onNavAppRightClick(appRightRouter, appRight)
            }
            if (getHostActivity() is TitleActivity<*>) {
                (getHostActivity() as TitleActivity<*>).setJsShareListener(appRightParams) {
                    onActivityAppRightClick(appRightRouter, appRight)
                }
            }
        }

        private fun onActivityAppRightClick(appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            byARouter(getHostActivity(), appRightRouter)
            callJs(appRight, CallJsBean().apply { click = "1" }, true)
        }

        private fun onNavAppRightClick(appRightRouter: ARouterBean?, appRight: JsCallBean?) {
            byARouter(getHostActivity(), appRightRouter)
            callJs(appRight, CallJsBean().apply { click = "1" }, true)
        }

        /**
         * The reply, with the params as data, is sent from showTipPermission's callback.
         */
        private fun requestCalendarRemind(wechatSubscribe: Any?, jsCallBean: JsCallBean?) {
            val activity = getHostActivity()
            if (activity != null) {
                activity.showTipPermission(12, "为您自动同步日程计划，及时接收提醒，避免错过") {
                    callJs(jsCallBean, wechatSubscribe, true)
                }
            }
        }

        /**
         * For a WanActivity host the status bar style is set first, and the current scroll offset
         * is sent again through code 700. A true type paints the container night_bg and tints bar
         * icons and texts with alpha_80_white. Otherwise it restores the title colors and clears
         * the tints.
         */
        private fun applyShareNavTheme(fragment: BaseH5Fragment2<T>, jsCallShareBean: JsCallParamsBean?) {
            if (fragment.hostActivity is WanActivity<*>) {
                (fragment.hostActivity as WanActivity<*>).setStatusBarStyle(jsCallShareBean)
                fragment.interceptor?.invoke(
                    700,
                    JsCallParamsBean().apply { scrollY = fragment.currentScrollY }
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

        /**
         * action "hide" or "show" toggles the nav bar unless banTitle is set, and type 1 or 0
         * toggles topBarView unless banTopBar is set. Sources 60 and 6 never get either shown.
         * updateCloseIcon runs after.
         */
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

        /**
         * textcolor 0 gives light status bar text; any other value, null included, gives dark
         * text. The reply carries the status bar height converted with px2dip.
         */
        private fun applyStatusBarStyle(paramsBean: JsCallParamsBean?, fragment: BaseH5Fragment2<T>, jsCallBean: JsCallBean?) {
            if (paramsBean?.textcolor == 0) {
                fragment.hostActivity?.let {
                    val immersionBar = ImmersionBar.with(it, false)!!
                    immersionBar.statusBarDarkFont(false)
                    immersionBar.init()
                }
            } else {
                fragment.hostActivity?.let {
                    val immersionBar = ImmersionBar.with(it, false)!!
                    immersionBar.statusBarDarkFont(true)
                    immersionBar.init()
                }
            }
            fragment.callJs(jsCallBean, CallJsBean().apply {
                fragment.hostActivity?.let {
                    height = it.px2dip(it.getStatusBarHeight()).toInt()
                    LogUtils.logd("wwyySetStatusBar $height")
                }
            }, true)
        }

        /**
         * Page titles apply only when the opener gave no title and the source is not 90. The back
         * button follows the tab-page rule at the same time.
         */
        private fun setTitleFromJs(fragment: BaseH5Fragment2<T>, s: String?, sText: String) {
            LogUtils.logd("wwyySetTitle mStateFullscreen=${fragment.h5Param?.immersive} title=$s isTabPage=${fragment.h5Param?.isTabPage.toBooleanNonNull()} soure=${fragment.h5Param?.source}) s=$sText")
            if (fragment.h5Param?.title.isNullOrEmpty() && fragment.h5Param?.source != 90) {
                LogUtils.logd("wwyySetTitle FULL_SCEEN_TITLE 1 ")
                if (fragment.h5Param?.isTabPage.toBooleanNonNull()) fragment.navigationBar?.hideBack() else fragment.navigationBar?.showBack()
                fragment.navigationBar?.setTitle(s)
            }
        }

        private fun notifyStringCallback(fragment: BaseH5Fragment2<T>, s: String) {
            fragment.transmitData?.invoke(s, 20)
        }

        private fun wechatLoginByAuth() {
            ARouterUtil.getLoginByALiProvider()?.toWechatLoginByAuth(4)
        }

        /**
         * Type 0 installs a share button, 3 shares at once and anything else opens the share
         * panel. For 3, an empty actionType or one whose first value is 1 gives
         * performShare(true); actionType [2] gives performShare(false), so shareType "2".
         */
        private fun handleShareType(shareBean: JsCallShareBean, fragment: BaseH5Fragment2<T>) {
            when (shareBean.type.toIntOrZero()) {
                0 -> fragment.setRightButton(DrawableIds.ic_share) { fragment.shareWeb() }
                3 -> {
                    // an empty action list counts as accelerated, otherwise only when the first action is 1
                    val accelerated = shareBean.actionType.isNullOrEmpty() || shareBean.actionType?.get(0) == 1
                    fragment.performShare(accelerated)
                }
                else -> fragment.shareWeb()
            }
        }

        private fun subscribeWechat(wechatSubscribe: JsCallShareBean?) {
            ARouterUtil.getLoginByALiProvider()?.let { provider ->
                provider.toWechatSubscribeByAuth(wechatSubscribe?.scene.getEmpty())
            }
        }

        private fun downloadApk(fragment: BaseH5Fragment2<T>, url: String?) {
            fragment.showToast("\u6b63\u5728\u4e0b\u8f7d\uff0c\u7559\u610f\u5b89\u88c5")
            // The progress callback is ignored; the toast is the only feedback.
            DownHelper.downloadApk(APPVersionBean().apply { loadUrl = url }, true) { _, _, _, _ -> }
        }

        /**
         * Maps the widget type to the installer's widget class, and studyRecord picks its class by
         * theme "1". The reply is always success with result "0", whatever the install returned;
         * added is only logged.
         */
        private fun addAppWidget(jsCallShareBean: JsCallAppWidgetBean?, fragment: BaseH5Fragment2<T>, jsCallBean: JsCallBean?) {
            val added = when (jsCallShareBean?.type) {
                "meditation" -> ARouterUtil.getWzhProvider()
                    ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetMeditation", fragment.hostActivity!!)
                    .toBooleanNonNull()
                "pet" -> ARouterUtil.getWzhProvider()
                    ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetFarm", fragment.hostActivity!!)
                    .toBooleanNonNull()
                "diary" -> ARouterUtil.getWzhProvider()
                    ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetDiary", fragment.hostActivity!!)
                    .toBooleanNonNull()
                "library" -> ARouterUtil.getWzhProvider()
                    ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetBook", fragment.hostActivity!!)
                    .toBooleanNonNull()
                "studyRecord" -> if (jsCallShareBean?.theme == "1") {
                    ARouterUtil.getWzhProvider()
                        ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnV", fragment.hostActivity!!)
                        .toBooleanNonNull()
                } else {
                    ARouterUtil.getWzhProvider()
                        ?.installAppWidget("com.brivonia.wzhxl.ui.appwidget.AppWidgetLearnL", fragment.hostActivity!!)
                        .toBooleanNonNull()
                }
                else -> false
            }
            LogUtils.logd("wwyyAddAppWidget result=$added")
            fragment.callJs(jsCallBean, CallJsBean().apply {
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

        private fun showToastDuration(bean: JsCallParamsBean?) {
            // The page gives seconds, so 3 becomes 3000 ms.
            val duration = bean?.duration.toLongOrZero() * 1000
            // fall back to two seconds when no positive duration is given
            val showDuration = if (duration <= 0L) 2000L else duration
            ToastDialog.showDuration(bean?.message.getEmpty(), showDuration)
        }

        /**
         * Only types 1 and 2 matter. A single 1 on Android 6+ answers success when already
         * ignoring optimizations with isCheck, asks to ignore them when isCheck is off, and
         * reports type 1 when not yet ignoring; below Android 6 it fails. A single 2 opens the
         * phone's own setting with no reply. Two or more types on Android 6+ ask again when
         * ignoring, else report type 1.
         */
        private fun handleBatteryOptimization(
            size: Int,
            listData: List<Int>?,
            params: JsCallApplyRightBean?,
            jsCallBean: JsCallBean?
        ) {
            if (size == 1) {
                val firstOrNull = listData?.firstOrNull()
                if (firstOrNull == null || firstOrNull != 1) {
                    if (firstOrNull != null && firstOrNull == 2) {
                        SystemUtil.requestIgnoreBatteryOptimizationsByPhone()
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SystemUtil.isIgnoringBatteryOptimizations()) {
                        if (params?.isCheck.toBooleanNonNull()) {
                            callJs(jsCallBean, CallJsBean(), true)
                        } else {
                            SystemUtil.requestIgnoreBatteryOptimizations()
                        }
                    } else {
                        val requestCallBean = CallJsBean()
                        requestCallBean.type = 1
                        callJs(jsCallBean, requestCallBean, true)
                    }
                } else {
                    callJs(jsCallBean, CallJsBean(), false)
                }
            } else if (size >= 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (SystemUtil.isIgnoringBatteryOptimizations()) {
                    SystemUtil.requestIgnoreBatteryOptimizations()
                } else {
                    val requestCallBean = CallJsBean()
                    requestCallBean.type = 1
                    callJs(jsCallBean, requestCallBean, true)
                }
            }
        }

        /**
         * userType "97" accounts without a phone number get a notice and no binding. Everyone else
         * opens binding with request code 120, whose result answers callBean120.
         */
        private fun bindMobile() {
            val userInfo = UserSession.getUserInfo()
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

        /**
         * Mode 1 shows the bottom bar. A missing bean or activity returns before the call.
         */
        private fun showBottomDialog(callBean: JsCallBean?) {
            ARouterUtil.getRouterConfig()?.bottomShow(
                1,
                callBean ?: return,
                getHostActivity() ?: return
            )
        }

        /**
         * Mode 2 asks whether the bar should show and sends that as showState. A missing bean or
         * activity returns without any reply.
         */
        private fun queryBottomShow(callBean: JsCallBean?) {
            val data = CallJsBean()
            data.showState = ARouterUtil.getRouterConfig()?.bottomShow(
                2,
                callBean ?: return,
                getHostActivity() ?: return
            )
            callJs(callBean, data, true)
        }

        /**
         * Needs both calendar permissions. The reply carries the event count as text and counts as
         * success only when it is above 0.
         */
        private fun checkCalendarEvent(params: JsCallParamsBean?, jsCallBean: JsCallBean?) {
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
                callJs(jsCallBean, data, checkCalendarEvent > 0)
            } else {
                callJs(jsCallBean, CallJsBean(), false)
            }
        }

        private fun addPhoneCalendar(params: JsCallParamsBean?, jsCallBean: JsCallBean?) {
            val activity = getHostActivity() ?: return
            activity.showTipPermission(12, "为您自动同步日程计划，及时接收提醒，避免错过") {
                val added = CalendarReminderUtils.addCalendarEvent(activity, params)
                callJs(jsCallBean, CallJsBean(), added)
            }
        }

        /**
         * The close is reported to getLoginCallback with false before the activity finishes.
         */
        private fun closePage() {
            getLoginCallback()?.invoke(false)
            getHostActivity()?.finish()
        }

        private fun delayGoBack(jsCallBean: JsCallBean) {
            goBack(jsCallBean)
        }

        private fun copyText(jsCallBean: JsCallBean) {
            try {
                val bean = jsCallBean.params.fromJson<JsCallParamsBean>()
                val title = bean?.title.getEmpty()
                SystemUtil.copy(title)
                callJs(jsCallBean, CallJsBean(), true)
            } catch (e: Exception) {
                callJs(jsCallBean, CallJsBean(), false)
                e.printStackTrace()
            }
        }

        private fun showPageReady() {
            binding?.layoutContent?.viewVisible()
            getLoginCallback()?.invoke(true)
            if (!isPageVisible()) {
                interceptor?.invoke(51, null)
                setPageVisible(true)
            }
        }

        /**
         * Nothing happens without an order number. A businessType that does not read as true
         * through toBooleanNonNull is set to 8. Every stored message counter with the same order
         * number is then removed.
         */
        private fun deleteOrderMessages(params: JsCallParamsBean) {
            if (params.orderNo != null) {
                val orderInfoBean = OrderInfoBean()
                orderInfoBean.orderNo = params.orderNo
                if (!params.businessType.toBooleanNonNull()) {
                    params.businessType = 8
                }
                orderInfoBean.businessType = params.businessType
                ARouterUtil.setOrderInfo(orderInfoBean)
                val allMessage = DbHelper.getMsgSaveNumBox()?.all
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

        /**
         * Tries in order: the fragment's own back handling, fallbackCallback, then the activity's
         * exitIfUnhandled or a synthetic back key-up. The page gets success whenever the activity
         * is alive, even if nothing went back.
         */
        private fun goBack(jsCallBean: JsCallBean) {
            if (!getHostActivity()?.isDestroyed.toBooleanNonNull()) {
                if (!handleBackPress() && fallbackCallback?.invoke(jsCallBean) != true) {
                    if (getHostActivity() is WanActivity<*>) {
                        (getHostActivity() as WanActivity<*>).exitIfUnhandled()
                    } else {
                        val keyEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
                        getHostActivity()?.dispatchKeyEvent(keyEvent)
                    }
                }
                callJs(jsCallBean, CallJsBean(), true)
            } else {
                callJs(jsCallBean, CallJsBean(), false)
            }
        }

        /**
         * Each known event name is passed on and answered with success; unknown names get no
         * reply.
         */
        private fun postH5Event(shareBean: JsCallParamsBean?, jsCallBean: JsCallBean?) {
            when (shareBean?.eventName) {
                "searchFinishResult" -> {
                    interceptor?.invoke(920, shareBean)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "audioNewbieTaskFinish" -> {
                    eventPost(1800, shareBean)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "webviewPageReady" -> {
                    interceptor?.invoke(910, shareBean)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "searchSetKeyword" -> {
                    interceptor?.invoke(900, shareBean)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "updateUserInfo" -> { // 更新用户信息
                    getPresenter()?.userinfo(false) {
                    }
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "updateOrderInfo" -> {
                    eventPost(930)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "mobileBindOrChange" -> { // 手机号变更
                    getPresenter()?.userinfo(false) {
                    }
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "petTaskStart" -> {
                    ARouterUtil.getWzhProvider()?.toStartTask("")
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "audioNewbieJoin" -> {
                    eventPost(1700)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "petTaskFinish" -> {
                    ARouterUtil.getWzhProvider()?.taskNotify(shareBean)
                    callJs(jsCallBean, CallJsBean(), true)
                }
                "petTaskEnd" -> {
                    ARouterUtil.getWzhProvider()?.toEndTask(shareBean?.taskType.getEmpty())
                    callJs(jsCallBean, CallJsBean(), true)
                }
            }
        }

        /**
         * Forwards the page's isAccelerated to the fragment's layer switch; a missing value means
         * software.
         */
        private fun setAccelerated(jsCallBean: JsCallBean) {
            val params = jsCallBean.params.fromJson<JsCallParamsBean>()
            this@BaseH5Fragment2.setAccelerated(params?.isAccelerated.toBooleanNonNull())
        }

        private fun dispatchMessage(s: String) {
            notifyStringCallback(this@BaseH5Fragment2, s)
        }

        private fun alertLoginDialog(onConfirm: (FragmentActivity?) -> Unit) {
            val dialog: BaseDialog = TitltDialog(
                "温馨提示",
                "登录后才能支付，是否去登录？",
                "去登录",
                "取消",
                call = { isConfirm -> if (isConfirm) onConfirm(getHostActivity()) })
            dialog.show(getHostActivity()?.supportFragmentManager)
        }

        private fun openLoginPage(activity: FragmentActivity) {
            ARouterUtil.toLogin(activity)
        }

        /**
         * 分享图片到微信：base64 直接解码，网络图片用 Glide 下载（在子线程调用）
         */
        private fun handleJsBridgePicture(
            shareBean: Ref.ObjectRef<JsCallShareBean?>,
            fragment: BaseH5Fragment2<T>,
            bean: Ref.ObjectRef<JsCallBean>
        ) {
            // url wins over imgUrl. A data url such as data:image/png;base64,AAAA is decoded from
            // the part after the first comma. Other urls are fetched synchronously with Glide,
            // which must not run on the main thread, so wwyySharePicture calls this through
            // newThread. Any failure or missing image gives a failure reply.
            val url = shareBean.element?.url ?: shareBean.element?.imgUrl
            val bitmap = try {
                when {
                    url.isNullOrEmpty() -> null
                    url.contains("base64") -> Base64.decode(url.split(",")[1], Base64.DEFAULT)
                        .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    else -> Glide.with(BaseApplication.getInstance()).asBitmap().load(url).submit().get()
                }
            } catch (e: Exception) {
                LogUtils.loge(e, "wwyySharePicture $url")
                null
            }
            val type = shareBean.element?.type
            if (bitmap != null) {
                // type "2" 分享到朋友圈，其它分享给好友
                ARouterUtil.getLoginByALiProvider()?.shareWechatPhotoByAuth(
                    type.getEmpty(), bitmap, ImageLoadUtil.buildTransaction(null), type != "2"
                )
                fragment.callJs(bean.element, CallJsBean().apply { shareType = type }, true)
            } else {
                fragment.callJs(bean.element, CallJsBean(), false)
            }
        }

        /**
         * 页面要展示的文字：description 按 html 解析（在子线程）
         */
        private fun handleTextParams(params: Ref.ObjectRef<JsCallParamsBean?>): CharSequence {
            // Runs on the IO scheduler from wwyyShowText; a missing description gives empty text.
            return Html.fromHtml(params.element?.description.getEmpty(), Html.FROM_HTML_MODE_LEGACY)
        }

        private fun handleTextClick(
            text: CharSequence,
            fragment: BaseH5Fragment2<T>,
            params: Ref.ObjectRef<JsCallParamsBean?>
        ) {
            val dialog: BaseDialog = TitltDialog(params.element?.title, text, "知道了")
            dialog.show(fragment.hostActivity?.supportFragmentManager)
        }

        /**
         * lock 0 drops the screen-on flag and hides the view, and any other number keeps the
         * screen on. A missing lock changes nothing but is still answered. isError records the
         * choice so onStop and onResume can drop and restore the window flag.
         */
        private fun keepScreenOn(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val params = bean.params.fromJson<JsCallParamsBean>()
            val lock = params?.lock
            if (lock != null) {
                if (lock == 0) {
                    isError = false
                    setKeepScreenOn(false)
                    getHostActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    isError = true
                    setKeepScreenOn(true)
                    getHostActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            callJs(bean, CallJsBean(), true)
        }

        /**
         * 查询是否接收推送消息
         */
        @JavascriptInterface
        fun appCheckRemoteNotification(param: String) {
            // Every bridge method gets one JSON string with callback names and a params JSON. It
            // runs on the web view's background thread, so UI work goes through runOnUiThread,
            // while replies may be sent directly because invokeJsCallback posts them itself. Here
            // the push setting defaults to accepted when never stored.
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val isAccept = spf.getBoolean("spf_accept_msg", true)
            callJs(bean, CallJsBean(), isAccept)
        }

        /**
         * 应用更新
         */
        @JavascriptInterface
        fun wwyyAPPUpdate(param: String) {
            LogUtils.logd("wwyyAPPUpdate ${getLogPrefix()}  $param")
            // Only pages on the app's own host may start an apk download; others get no reply at
            // all.
            if (!isAppPage()) return
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params.fromJson<JsCallParamsBean>()
            val url = paramsBean?.url
            activity?.let { _ ->
                activity?.runOnUiThread {
                    downloadApk(this@BaseH5Fragment2, url)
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
                    addAppWidget(paramsBean, this@BaseH5Fragment2, bean)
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
            // The callback is stored before the check, but without a questionId nothing opens and
            // no reply is sent.
            callBean140 = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = callBean140?.params?.fromJson<ARouterParamBean>()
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
                    openPostTag(this@BaseH5Fragment2, bean)
                }
            }
        }

        @JavascriptInterface
        fun wwyyAppEventReceive(param: String) {
            LogUtils.logd("wwyyAppEventReceive$param")
            // Replaces the single app-event callback; a page that calls this again takes over all
            // later app events.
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
            // The reply goes out at once, before the toast shows.
            callJs(bean, CallJsBean(), true)
        }

        /**
         * 申请权限
         */
        @JavascriptInterface
        fun wwyyApplyRight(param: String) {
            LogUtils.logd("wwyyApplyRight ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean = bean?.params?.fromJson<JsCallApplyRightBean>()
            // type is a comma list: "1,2" gives [1, 2] and size 2. Empty pieces are dropped and
            // non-numbers become 0.
            val typeList = paramsBean?.type?.split(",")
                ?.filter { it.isNotEmpty() }?.map { it.toIntOrZero() }
            val typeSize = typeList?.size.toIntOrZero()
            activity?.let { _ ->
                activity?.runOnUiThread {
                    handleBatteryOptimization(typeSize, typeList, paramsBean, bean)
                }
            }
        }
        /**
         * 手机绑定
         */
        @JavascriptInterface
        fun wwyyBindMobile(param: String) {
            // Answered later in onActivityResult for request code 120.
            callBean120 = param.fromJson<JsCallBean>()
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
            // Asks with 3, the state that event 3 answers by binding the account.
            wechatCallBean = GsonUtil.fromJson(params, JsCallBean::class.java)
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
            // Success is sent at once, before the bar is shown.
            callJs(bean, CallJsBean(), true)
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
            // The reply's authorization is the notification setting as an int.
            val isOpen = NotificationManagerCompat.from(BaseApplication.getInstance()).areNotificationsEnabled()
            callJs(bean, CallJsBean().apply {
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
            // Names are joined with a trailing comma, for example "studyRecord,diary,", and none
            // installed gives an empty type. studyRecord is listed once even when both study
            // widgets are installed.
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
            // Success is sent before the page closes.
            callJs(bean, CallJsBean(), true)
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
                    handleCommentAction(bean ?: return@runOnUiThread)
                }
            }
        }

        /**
         * 登录回调
         */
        @JavascriptInterface
        fun wwyyLogin(param: String) {
            // Answered by login events 2 and 2000, onLoginSuccess, or the next onResume.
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
            LogUtils.loge("${getLogPrefix()} wwyyLoginOneClick=$param")
            val bean = param.fromJson<JsCallBean>()
            activity?.runOnUiThread {
                // The bean goes straight to the provider; no login callback is stored here.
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
            // Always answers success with an empty ident.
            callJs(param.fromJson<JsCallBean>(), CallJsBean().apply {
                ident = "" // 面容ID盐值TOKEN
            }, true)
        }

        @JavascriptInterface
        fun wwyyOpenFaceidStartVerifyReceive(param: String) {
            LogUtils.loge("wwyyOpenFaceidStartVerifyReceive-----$param")
            callJs(param.fromJson<JsCallBean>(), CallJsBean().apply {
                ident = "" // 面容ID盐值TOKEN
            }, true)
        }



        //wwyyOpenFaceidVerify  验证是否面容ID
        @JavascriptInterface
        fun wwyyOpenFaceidVerify(param: String) {
            LogUtils.loge("wwyyOpenFaceidVerify-----$param")
            callJs(param.fromJson<JsCallBean>(), CallJsBean().apply {
                // Always answers success with status 1.
                status = 1 // 1 有面容ID  2 没有面容ID
            }, true)
        }


        //wwyyOpenMiniProgram  打开支付宝小程序
        @JavascriptInterface
        fun wwyyOpenMiniProgram(param: String) {
            LogUtils.logd("${getLogPrefix()}   wwyyOpenMiniProgram=$param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()

            activity?.runOnUiThread {
                // A null bean returns before the provider is called.
                ARouterUtil.getLoginByALiProvider()?.openMiniProgramByAuth(bean ?: return@runOnUiThread)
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
        open fun wwyyPay(params: String) {
            // payType 0 and 1 show a login prompt for callers that are not logged in, and
            // otherwise start the pay through a provider; type 0 also posts event 888. The outcome
            // returns through event 6 or handler code 8. Other payTypes do nothing, and no reply
            // is sent here.
            val paramsBean = GsonUtil.fromJson(params, JsCallBean::class.java)
            LogUtils.loge("${getLogPrefix()} wwyyPay  payType = ${paramsBean?.payType}  params=$params")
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
                bean?.params.fromJson<JsCallParamsBean>()
            // Actions map to bus events; any other action does nothing, and no reply is sent.
            when (paramsBean?.action) {
                "0" -> eventPost(900, bean)// 播放开始
                "1" -> eventPost(999)// 播放结束
                "2" -> eventPost(988) // 1 当添加卡片（上课）前,2 点击卡片后
                "4" -> eventPost(989) // 打开初始化动画
            }
        }

        @JavascriptInterface
        fun wwyyOpenMusic(params: String) {
            LogUtils.logd("wwyyOpenMusic=$params")
            val bean = params.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params.fromJson<JsCallParamsBean>()
            activity?.runOnUiThread {
                // The params are parsed but only event 989 is posted.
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
                bean?.params.fromJson<JsCallParamsBean>()
            // Only type 1 is handled.
            if (paramsBean?.type == 1) { //华为运动健康，次日查询
                ARouterUtil.getAppProvider()?.goBindSport(bean)
            }
        }

        //wwyyRequireGD  表示需要调用高德地图进行登录
        @JavascriptInterface
        fun wwyyRequireGD(param: String) {
            LogUtils.logd("wwyyRequireGD ${getLogPrefix()}  $param")
            // Replies status 1 before the location permission is even asked.
            callJs(param.fromJson<JsCallBean>(), CallJsBean().apply {
                status = 1// 1 可以跳转高德   2 不可以
            }, true)
            openMapLocation(param)
        }

        /**
         * wwyyRequireServices  判断是否需要开启公用定位设置或者是查询是否开启
         */
        @JavascriptInterface
        fun wwyyRequireServices(param: String) {
            LogUtils.logd("wwyyRequireServices ${getLogPrefix()}  $param")
            val bean: JsCallBean? = param.fromJson<JsCallBean>()
            val paramsBean =
                bean?.params?.fromJson<JsCallParamsBean>()
            // isOpen 1 asks for location first and replies after the answer; any other value
            // replies with the stored state at once.
            if (paramsBean?.isOpen.toIntOrZero() == 1) { // 0 查询 1 打开
                openMapLocation(param) { replyLocationState(bean) }
            } else {
                replyLocationState(bean)
            }

        }

        private fun replyLocationState(bean: JsCallBean?) {
            // A true stored value replies 1, anything else -1.
            val isLocation = spf.getBoolean(SPF_MAP_LOCATION)
            callJs(bean, CallJsBean().apply {
                status = if (isLocation) {
                    1// 0 未设置   1已经设置定位功能    -1 拒绝定位功能
                } else {
                    -1
                }
                LogUtils.loge("${getLogPrefix()} wwyyRequireServices=$status")
            }, true)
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
            callJs(param.fromJson<JsCallBean>(), CallJsBean(), true)
            // Only a BaseWebActivity host is finished; other hosts stay open after the reply.
            activity?.runOnUiThread {
                (activity as? BaseWebActivity)?.finish()
            }
        }

        /**
         * 设置标题栏显隐
         */
        @JavascriptInterface
        fun wwyySetTabHeadStatus(str: String?) {
            LogUtils.logd("wwyySetTabHeadStatus ${getLogPrefix()}  $str")
            // The visibility is read from the top-level JSON, not from a params field.
            val paramsBean = GsonUtil.fromJson(str, JsCallParamsBean::class.java)
            activity?.runOnUiThread {
                if (activity is WanActivity<*>) {
                    (activity as WanActivity<*>).setTitleVisible(paramsBean?.visible.toBooleanNonNull())
                }
            }
            callJs(str.fromJson<JsCallBean>(), CallJsBean(), true)
        }

        /**
         * 返回上一页
         */
        @JavascriptInterface
        fun wwyyGoback(s: String) {
            LogUtils.logd("wwyyGoback  $logTag  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                goBack(bean)
            }
        }

        /**
         * 返回首页 / 后台
         */
        @JavascriptInterface
        fun wwyyGoBackHomeScreen(s: String) {
            hostActivity?.runOnUiThread {
                moveToBack()
            }
            LogUtils.logd("wwyyGoBackHomeScreen $logTag  $s")
        }

        /**
         * 复制文本到剪贴板
         */
        @JavascriptInterface
        fun wwyyCopyText(s: String) {
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                copyText(bean)
            }
        }

        /**
         * h5页面绘制完成
         */
        @JavascriptInterface
        fun wwyyDrawingFinish(s: String) {
            LogUtils.logd("wwyyDrawingFinish $logTag  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                showPageReady()
            }
            // The reply is posted right away, without waiting for the UI change.
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 由 H5 设置返回相关参数
         */
        @JavascriptInterface
        fun wwyyEnableBack(s: String) {
            LogUtils.logd("wwyyEnableBack $logTag  $s")
            val bean = s.fromJson(JsCallBean::class.java)
            // A bean without params clears the back options, so the nav bar acts natively again.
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
                setAccelerated(bean)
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
            // hidden 0 allows pull-to-refresh, any other value turns it off; the reply is sent
            // first.
            val hidden = paramsBean?.hidden.toIntOrZero()
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
            setOverScrollAllowed(hidden == 0)
            refreshLayout2?.setEnableRefresh(hidden == 0)
        }

        /**
         * 处理 H5 传来的本地数据
         */
        @JavascriptInterface
        @Synchronized
        fun wwyyLocalData(s: String) {
            LogUtils.logd("wwyyLocalData=$s")
            // The store work is posted to the UI thread.
            hostActivity?.runOnUiThread {
                this@BaseH5Fragment2.handleLocalData(s)
            }
        }

        /**
         * 是否禁止锁屏
         */
        @JavascriptInterface
        fun wwyyLockScreen(s: String) {
            LogUtils.logd("wwyyLockScreen $logTag  $s")
            hostActivity?.runOnUiThread {
                keepScreenOn(s)
            }
        }

        /**
         * 打开地图
         */
        @JavascriptInterface
        fun wwyyMap(s: String) {
            LogUtils.logd("$logTag   wwyyMap=$s")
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
            LogUtils.logd("$logTag DarkMode  wwyyMonitorDarkMode=$s")
            // Kept so wwyySetDarkMode can answer it again after each change; the first reply
            // carries the current mode.
            this@BaseH5Fragment2.jsCallLoadFinish = GsonUtil.fromJson(s, JsCallBean::class.java)
            val callBean =
                this@BaseH5Fragment2.jsCallLoadFinish
            val bean = CallJsBean()
            bean.type = SecureStore.getDarkMode().toInt()
            this@BaseH5Fragment2.callJs(callBean, bean, true)
        }

        /**
         * 监听 H5 发起的支付
         */
        @JavascriptInterface
        fun wwyyMonitorHappenPay(s: String) {
            LogUtils.logd("wwyyMonitorHappenPay $logTag  $s")
            // Answered by pay event 6 and, failing that, with failure on the next onResume.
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
                applyBarVisibility(this@BaseH5Fragment2, paramsBean)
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
            // Nothing happens and no reply is sent when the parsed params carry no liveConfigId.
            liveBean?.liveConfigId?.let { liveConfigId ->
                if (!liveBean.liveConfigId.isNullOrEmpty()) {
                    getPresenter()?.getLiveInfo(liveConfigId, LiveCallback(this@BaseH5Fragment2, liveConfigId))
                } else {
                    this@BaseH5Fragment2.showToast("直播id为空")
                }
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
                openNotifySetting()
            }
        }

        /**
         * 打开原生设置页
         */
        @JavascriptInterface
        fun wwyyOpenSet(s: String) {
            // Success is sent at once, before the route opens.
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                toDefaultRoute()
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
                openNotifySetting()
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开原生页面
         */
        @JavascriptInterface
        fun wwyyOpenView(s: String) {
            LogUtils.logd("wwyyOpenView $logTag  $s")
            // The reply is sent by routeByJsCall after the route opens.
            val parsed: JsCallBean? =
                s.fromJson(JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                routeByJsCall(parsed)
            }
        }

        /**
         * 打开新的 H5 页面
         */
        @JavascriptInterface
        fun wwyyOpenWebview(s: String) {
            LogUtils.logd("wwyyOpenWebview $logTag  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            val paramsBean =
                bean.params?.fromJson(JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                openUrlByParams(paramsBean)
            }
            this@BaseH5Fragment2.callJs(bean, CallJsBean(), true)
        }

        /**
         * 打开微信
         */
        @JavascriptInterface
        fun wwyyOpenWechat(s: String) {
            LogUtils.logd("wwyyOpenWechat $logTag  $s")
            val parsed = GsonUtil.fromJson(s, JsCallBean::class.java)
            val sharedParams = parsed.params?.fromJson(JsCallShareBean::class.java)
            hostActivity?.runOnUiThread {
                copyTitleAndLaunchWechat(sharedParams, parsed)
            }
        }

        /**
         * 支付成功通知
         */
        @JavascriptInterface
        fun wwyyPaySuccessNotice(s: String) {
            LogUtils.logd("wwyyPaySuccessNotice=$s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            // A notice without params stores null in the shared bean, which then reaches event 950
            // and onPaySuccess.
            playPaySuccessBean =
                bean?.takeIf { it.params != null }?.params?.fromJson(JsCallPlayPaySuccessBean::class.java)
            hostActivity?.runOnUiThread {
                notifyPaySuccess()
            }
        }

        /**
         * 获取咨询订单
         */
        @JavascriptInterface
        fun wwyyGetConsultingOrder(s: String?) {
            LogUtils.logd("wwyyGetConsultingOrder--$s")
            val jsCallBean = GsonUtil.fromJson(s, JsCallBean::class.java)
            // Success only when an order number is present.
            val paramsBean2 =
                GsonUtil.fromJson(jsCallBean.params, JsCallParamsBean::class.java)
            hostActivity?.runOnUiThread {
                deleteOrderMessages(paramsBean2)
            }
            this@BaseH5Fragment2.callJs(jsCallBean, CallJsBean(), !paramsBean2.orderNo.isNullOrEmpty())
        }

        /**
         * H5 发送事件
         */
        @JavascriptInterface
        fun wwyyH5EventPost(s: String) {
            LogUtils.logd("wwyyH5EventPost $logTag  $s")
            val jsCallEvent = s.fromJson(JsCallBean::class.java)
            val sonJsCall =
                jsCallEvent?.takeIf { it.params != null }?.params?.fromJson(JsCallParamsBean::class.java)
            // The live provider gets the raw event before the UI-thread handling.
            jsCallEvent?.let { ARouterUtil.getLiveProvider()?.H5EventPost(this@BaseH5Fragment2, it) }
            hostActivity?.runOnUiThread {
                postH5Event(sonJsCall, jsCallEvent)
            }
        }

        /**
         * 接收h5传递过来的数据
         */
        @JavascriptInterface
        fun wwyyH5EventReceive(s: String) {
            LogUtils.logd("wwyyH5EventReceive  $this $logTag  $s")
            val bean = GsonUtil.fromJson(s, JsCallBean::class.java)
            // Replaces the callback that event 18 answers.
            this@BaseH5Fragment2.h5EventCallBean = bean
        }

        /**
         * 通过事件总线转发 H5 发来的数据
         */
        @JavascriptInterface
        fun wwyyH5EventSend(s: String) {
            LogUtils.logd("wwyyH5EventSend  $this $logTag  $s")
            val jsCallEvent = GsonUtil.fromJson(s, JsCallBean::class.java)
            // Posts the params on the bus as event 18, which returns through onMessageEvent, then
            // answers success.
            eventPost(18, jsCallEvent.params)
            this@BaseH5Fragment2.callJs(jsCallEvent, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyPhotoBrowser(param: String) {
            val param2 = param.fromJson(JsCallBean::class.java)
            val photoParams = Ref.ObjectRef<JsCallPhotoBrowserBean?>()
            photoParams.element =
                param2?.params?.let { it.fromJson(JsCallPhotoBrowserBean::class.java) }
            // The browser opens only for valid params, but success is sent either way.
            if (photoParams.element != null) {
                hostActivity?.runOnUiThread { showPhotoBrowser(photoParams.element) }
            }
            callJs(param2, CallJsBean(), true)
        }

        @Synchronized
        @JavascriptInterface
        fun wwyyPreloadMeditationAudio(param: String) {
            loadMeditation(param)
        }

        @JavascriptInterface
        fun wwyyQuestion(param: String) {
            LogUtils.logd(logTag + "   wwyyQuestion=" + param)
            // The callback is answered in onActivityResult for request code 130; textCount 0 or
            // missing becomes 1000.
            callBean130 = GsonUtil.fromJson(param, JsCallBean::class.java)
            val textCountParams = Ref.ObjectRef<ARouterParamBean?>()
            textCountParams.element =
                callBean130?.params?.let { it.fromJson(ARouterParamBean::class.java) }
            if (textCountParams.element?.textCount.toIntOrZero() == 0) {
                textCountParams.element?.textCount = 1000
            }
            hostActivity?.runOnUiThread { openQuestionOrPost(textCountParams.element) }
        }

        @JavascriptInterface
        fun wwyySavePicture(param: String) {
            LogUtils.logd("wwyySavePicture " + logTag + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val shareBean = Ref.ObjectRef<JsCallShareBean?>()
            shareBean.element =
                bean.element?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            // The reply comes from savePicture after the image is saved.
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                savePicture(
                    shareBean.element,
                    bean.element
                )
            }
        }

        @JavascriptInterface
        fun wwyySendAgreement(param: String) {
            LogUtils.logd("wwyySendAgreement=" + param)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            // Posts event 1000 with the params and answers success.
            eventPost(1000, paramsBean)
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetAppRight(param: String) {
            LogUtils.logd(logTag + "   wwyySetAppRight=" + param)
            val callBean = Ref.ObjectRef<JsCallBean>()
            callBean.element = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                callBean.element.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            val router = Ref.ObjectRef<ARouterBean?>()
            // The router is turned into JSON and back to convert it to an ARouterBean.
            router.element = paramsBean.element?.router?.let { toJson(it).fromJson(ARouterBean::class.java) }
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                showAppRight(
                    paramsBean.element,
                    router.element,
                    callBean.element
                )
            }
            callJs(callBean.element, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetAppToken(param: String) {
            LogUtils.logd("wwyySetAppToken " + logTag + "  " + param)
            setKeepScreenOn(false)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            if (!isAppPage()) return
            val appToken = SecureStore.getString(SecureStore.appTokenKey())
            val authToken = SecureStore.getString(SecureStore.authTokenKey())
            val callBean = CallJsBean()
            callBean.appToken = appToken
            callBean.authToken = authToken
            callJs(bean, callBean, true)
        }

        @JavascriptInterface
        fun wwyySetCalendarRemind(param: String) {
            LogUtils.logd("wwyySetCalendarRemind " + logTag + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                bean.element?.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            hostActivity?.runOnUiThread {
                requestCalendarRemind(
                    paramsBean.element,
                    bean.element
                )
            }
        }

        @JavascriptInterface
        fun wwyySetDarkMode(param: String) {
            LogUtils.logd(logTag + " DarkMode  wwyySetDarkMode=" + param)
            topBackground = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element =
                topBackground?.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            // remember saves the choice as spf_night_mode; the no-remember key is written every
            // time.
            if (paramsBean.element?.remember.toBooleanNonNull()) {
                SecureStore.putBoolean("spf_night_mode", paramsBean.element?.type.toBooleanNonNull())
            }
            SecureStore.putBoolean("spf_night_mode_no_remember", paramsBean.element?.type.toBooleanNonNull())
            // Pages opened with a mode keep their bar colors.
            if (!h5Param?.mode.toBooleanNonNull()) {
                this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                    applyShareNavTheme(
                        this@BaseH5Fragment2,
                        paramsBean.element
                    )
                }
            }
            // Two replies: success to this call and the new mode to the wwyyMonitorDarkMode
            // callback, if one was set.
            callJs(topBackground, CallJsBean(), true)
            callJs(
                jsCallLoadFinish,
                CallJsBean().apply { type = SecureStore.getDarkMode().toInt() },
                true
            )
        }

        @JavascriptInterface
        fun wwyySetNavBar(param: String) {
            LogUtils.logd("wwyySetNavBar " + logTag + "  " + param)
            val bean = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element = bean?.params.fromJson(JsCallParamsBean::class.java)
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                applyBarVisibility(
                    this@BaseH5Fragment2,
                    paramsBean.element
                )
            }
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySetStatusBar(param: String) {
            LogUtils.logd("wwyySetStatusBar " + logTag + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean?>()
            bean.element = param.fromJson(JsCallBean::class.java)
            val paramsBean = Ref.ObjectRef<JsCallParamsBean?>()
            paramsBean.element = bean.element?.params.fromJson(JsCallParamsBean::class.java)
            // The reply, with the height, is sent from applyStatusBarStyle.
            this@BaseH5Fragment2.hostActivity?.runOnUiThread { applyStatusBarStyle(paramsBean.element, this@BaseH5Fragment2, bean.element) }
        }

        @JavascriptInterface
        fun wwyySetTitle(param: String) {
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val title =
                bean.params.fromJson(JsCallParamsBean::class.java)?.title
            this@BaseH5Fragment2.hostActivity?.runOnUiThread { setTitleFromJs(this@BaseH5Fragment2, title, param) }
            // Success is sent even when setTitleFromJs leaves the title unchanged.
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySharePicture(param: String) {
            LogUtils.logd("wwyySharePicture " + logTag + "  " + param)
            val bean = Ref.ObjectRef<JsCallBean>()
            bean.element = GsonUtil.fromJson(param, JsCallBean::class.java)
            val shareBean = Ref.ObjectRef<JsCallShareBean?>()
            shareBean.element =
                bean.element.params?.let { it.fromJson(JsCallShareBean::class.java) }
            // Runs on a new thread because of the Glide download.
            newThread { handleJsBridgePicture(shareBean, this@BaseH5Fragment2, bean) }
        }

        @JavascriptInterface
        fun wwyyShowText(param: String) {
            LogUtils.logd("wwyyShowText " + logTag + "  " + param)
            val bean = param.fromJson(JsCallBean::class.java)
            val params = Ref.ObjectRef<JsCallParamsBean?>()
            params.element = bean?.params.fromJson(JsCallParamsBean::class.java)
            // Prepare the text off the main thread, then show it on the main thread
            g_2.just("").subscribeOn(Schedulers.io())
                .map { handleTextParams(params) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleTextClick(it, this@BaseH5Fragment2, params) },
                    { t: Throwable? ->
                        LogUtils.logd("wwyyShowText Error " + t?.message)
                    })
            // Success is sent before the text is shown.
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyySwitchTab(param: String) {
            LogUtils.logd("wwyySwitchTab=" + param)
            val bean: JsCallBean = GsonUtil.fromJson(param, JsCallBean::class.java)
            val paramsBean = bean.params?.let { it.fromJson(JsCallParamsBean::class.java) }
            if (paramsBean != null) {
                val url = paramsBean.url
                if (url != null) {
                    // Opens the tab url as a new page with immersive 1. 500 ms later finishMsg
                    // passes the url's path to finishActivitiesForTop. No url or no params only
                    // answers success.
                    handleJsCall(paramsBean, 1)
                    // The handler receives the tab url after a 500 ms delay
                    val message = Message()
                    message.what = finishMsg
                    message.obj = url
                    handler?.sendMessageDelayed(message, 500L)
                }
            }
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyToTop(param: String) {
            // Stored only; no reply.
            toTopJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
        }

        @JavascriptInterface
        fun wwyyTransmitData(param: String) {
            LogUtils.logd("wwyyTransmitData " + logTag + "  " + param)
            val bean = GsonUtil.fromJson(param, JsCallBean::class.java)
            this@BaseH5Fragment2.hostActivity?.runOnUiThread {
                notifyStringCallback(
                    this@BaseH5Fragment2,
                    param
                )
            }
            // The raw argument goes to transmitData with code 20 on the UI thread.
            callJs(bean, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyViewDidAppear(param: String) {
            LogUtils.logd("wwyyViewDidAppear$param")
            viewDidAppearJsCall = GsonUtil.fromJson(param, JsCallBean::class.java)
            // Answered at once with success.
            callJs(viewDidAppearJsCall, CallJsBean(), true)
        }

        @JavascriptInterface
        fun wwyyWechatLogin(param: String) {
            // Asks with 4, the state that event 3 answers by logging in with the code.
            wechatCallBean = GsonUtil.fromJson(param, JsCallBean::class.java)
            hostActivity?.runOnUiThread {
                wechatLoginByAuth()
            }
        }

        @JavascriptInterface
        fun wwyyWechatShare(param: String) {
            LogUtils.logd("wwyyWechatShare onPage " + logTag + "  " + param)
            // Stores the callback with a new transaction tag and replaces shareBean with the
            // parsed options. A share without params only sets shareBean to null.
            shareCallBean = GsonUtil.fromJson(param, JsCallBean::class.java)
            shareCallBean?.transaction = ImageLoadUtil.buildTransaction(null)
            shareBean = shareCallBean?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            shareBean?.let { callShareBean ->
                hostActivity?.runOnUiThread { handleShareType(callShareBean, this@BaseH5Fragment2) }
            }
        }

        @JavascriptInterface
        fun wwyyWechatSubscribeMessage(param: String) {
            LogUtils.logd("wwyyWechatSubscribeMessage$param")
            val wAppId = GsonUtil.fromJson(param, JsCallBean::class.java)
            val bean = Ref.ObjectRef<JsCallShareBean?>()
            bean.element =
                wAppId?.params?.let { it.fromJson(JsCallShareBean::class.java) }
            hostActivity?.runOnUiThread {
                subscribeWechat(bean.element)
            }
        }

    }
}
