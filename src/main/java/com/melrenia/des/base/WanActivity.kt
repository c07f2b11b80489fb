/*
 * Base screen that subclasses extend by supplying a layout id and overriding hooks for the status
 * bar, back handling, clicks and event-bus messages. onCreate locks phones to portrait, inflates
 * and binds the layout, styles the system bars, then calls initView and initData. It also keeps
 * the font scale fixed at 1.0 and shows loading and state views. On request it checks for app
 * updates and shows a popup. When the app comes back to the foreground it asks the router config
 * to run clipShow. Two fields, toBack and the update subscription, carry state across lifecycle
 * callbacks.
 */
package com.melrenia.des.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.rent.house.features.view.stateview.CallbackLoadingDefault
import com.melrenia.des.activity.BaseActivity
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.DensityUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.PopPriorityBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.registerEvent
import com.melrenia.des.utils.showState
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toastException
import com.melrenia.des.utils.unregisterEvent
import com.melrenia.des.widget.dialog.AppUpdatePop2
import com.melrenia.des.widget.dialog.ToastDialog
import mvp.BaseView
import com.kdegrupo.kcr.baselibs.R.color as ColorIds
import com.kdegrupo.kcr.baselibs.R.id as ViewIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * Presenter type P comes from BaseActivity. This class implements BaseView so presenter callbacks
 * land here, and it acts as the click listener so every click passes through onClick's throttle.
 */
abstract class WanActivity<P : BasePresenter<*>> : BaseActivity<P>(), BaseView, View.OnClickListener {
    
    
    /**
     * Set by the delayed check in onStop and cleared in onWindowFocusChanged, so clipShow runs
     * once per return from the background.
     */
    private var toBack = false
    private var fullScreen = false
    /**
     * These defaults are read only through the open getters below, so a subclass changes bar
     * styling by overriding a getter rather than the field.
     */
    private var titleBarColor: Int = ColorIds.white
    /**
     * The background starts out equal to the title bar colour, which is white.
     */
    private var bgColor = titleBarColor
    private var darkStatusBar: Boolean = true
    private var fitsSystemWindow: Boolean = true
    private var popPriority = PopPriorityBean()
    
    
    /**
     * Closes the screen unless isBackIntercepted claims the back action.
     */
    open fun exitIfUnhandled() {
        if (!isBackIntercepted()) {
            finish()
        }
    }
    
    fun showSoftInput(editText: EditText?) {
        if (editText == null) {
            return
        }
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A forced show is followed by a toggle, and both are requested with the forced flag.
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
    
    fun hideSoftInput(editText: EditText?) {
        if (editText == null) {
            return
        }
        // Focus is cleared first, so the field does not keep focus once the keyboard is hidden.
        editText.clearFocus()
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(editText.windowToken, 0)
    }
    
    /**** 根据type切换夜间状态栏 */
    open fun setStatusBarStyle(jsCallShareBean: JsCallParamsBean?) {
        val immersionBar = ImmersionBar.with(this, false)
        // A truthy type gives light status-bar text and the night navigation colour. Otherwise
        // dark text is used with the screen's background colour.
        immersionBar.statusBarDarkFont(!jsCallShareBean?.type.toBooleanNonNull(), 0f)
        if (jsCallShareBean?.type.toBooleanNonNull()) {
            immersionBar.navigationBarColorInt(colorRes(this, ColorIds.night_bg), 0, 0f)
        } else {
            immersionBar.navigationBarColorInt(colorRes(this, getBgColor()), 0, 0f)
        }
        immersionBar.init()
    }
    
    /**
     * Shows or hides the page's title bar, where it has one.
     */
    open fun setTitleVisible(visible: Boolean) {
        findViewById<View>(ViewIds.navbar)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun navigateTo(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }
    
    /**
     * Every resource lookup rebuilds the configuration from defaults with fontScale 1.0 and
     * applies it. Text therefore ignores the system font-size setting.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        
        
        val configuration = Configuration()
        configuration.setToDefaults()
        
        
        configuration.fontScale = 1.0f
        
        
        resources.updateConfiguration(configuration, resources.displayMetrics)
        
        return resources
    }
    
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the override above, which resets the scale before the framework
        // handles the new configuration.
        if (newConfig.fontScale != 1.0f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }
    
    override fun finish() {
        super.finish()
    }
    
    protected open fun getBgColor(): Int {
        return bgColor
    }
    
    /**** 几种固定弹窗的优先级 */
    open fun getPopPriority(): PopPriorityBean {
        return popPriority
    }
    
    abstract fun getLayoutId(): Int
    
    /**
     * Runs from onCreate after setContentView. It reads the overridable getters, so overrides
     * decide the font darkness, bar colours, transparency and fitsSystemWindows.
     */
    protected open fun initStatusBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.statusBarDarkFont(isDarkStatusBar(), 0f)
        immersionBar.autoDarkModeEnable(true, 0f)
        immersionBar.navigationBarColorInt(colorRes(this, getBgColor()), 0, 0f)
        immersionBar.statusBarColor(getTitleBarColor(), ColorIds.transparent, 0f)
        if (isFullScreen()) {
            immersionBar.transparentStatusBar()
        }
        immersionBar.fitsSystemWindows(isFitsSystemWindow())
        immersionBar.init()
    }
    
    protected open fun isDarkStatusBar(): Boolean {
        return darkStatusBar
    }
    
    protected open fun isFitsSystemWindow(): Boolean {
        return fitsSystemWindow
    }
    
    protected open fun isFullScreen(): Boolean {
        return fullScreen
    }
    
    protected open fun getTitleBarColor(): Int {
        return titleBarColor
    }
    
    
    /**
     * Whatever action the state view reports is passed to handleAction.
     */
    override fun showStateView(code: String?, message: String?) {
        getLoadService().showState(code, message) {
            handleAction(it)
        }
    }
    
    override fun showLoading(string: String) {
        try {
            // The message argument is not used. Any failure while switching callbacks is shown as
            // a toast instead of being thrown.
            getLoadService().showCallback(CallbackLoadingDefault::class.java)
            // 点击空页面时触发onEmptyClick
            getLoadService().setCallBack(CallbackLoadingDefault::class.java) { _, view ->
                view.findViewById<View>(ViewIds.fra_empty).setOnClickListener {
                    // A tap on the empty area inside the loading callback is routed to
                    // onEmptyAction.
                    onEmptyAction()
                }
            }
        } catch (e: Exception) {
            e.toastException("状态出错")
        }
    }
    
    override fun showToast(msg: String) {
        // The message goes to the parent's toast and also to ToastDialog, so both are shown.
        super<BaseActivity>.showToast(msg)
        ToastDialog.show(msg)
    }
    
    open fun setLoadingVisible(show: Boolean) {}
    
    
    /**
     * 检查app更新
     */
    override fun showUpdate(e: BaseResult<*>) {
        // Nothing is requested while an update popup is already on screen.
        if (updatePopup?.isShowing.toBooleanNonNull()) {
            return
        }
        val map = HashMap<String, String>()
        //当前版本
        map["versionCode"] = ARouterUtil.getVersionCode().toString()
        //设备系统版本
        map["ve"] = ARouterUtil.getOSVersion()
        // With code "911" and data "0", the method returns before the version check is sent.
        if (e.code == "911" && e.data is String && e.data == "0") {
            return
        }
    
        // The request runs on the io scheduler. The subscription is kept so onDestroy can dispose
        // it if the screen closes first.
        updateDisposable = PresenterUtils.asyncError<APPVersionBean>(
            apiService().checkAppUpdate(map).subscribeOn(Schedulers.io())
        ).subscribe({ result ->
            
            if (e.code == "911" && e.data is String) {
                // Under code "911", data "1" marks the version as updatable and needed, and "2"
                // also sets force, whatever the server returned.
                if (e.data == "1") {
                    result?.data?.canUpdate = true
                    result?.data?.needUpdate = true
                }
                if (e.data == "2") {
                    result?.data?.canUpdate = true
                    result?.data?.needUpdate = true
                    result?.data?.force = true
                }
            }
            // The popup is built only if at least one of the two flags is true after those
            // overrides.
            if (result?.data?.canUpdate.toBooleanNonNull() || result?.data?.needUpdate.toBooleanNonNull()) {
                updatePopup = AppUpdatePop2(this, result.data)
                updatePopup?.show()
            }
        }) {
            it.toastException(msg = "升级出错")
        }
    }
    
    open fun initData() {}
    
    open fun initView() {}
    
    open fun bindView(view: View) {}
    
    override fun onClick(v: View?) {
        // Clicks judged invalid by isInvalidClick are dropped. A null view skips that check and
        // still reaches onViewClick.
        if (v != null && v.isInvalidClick()) {
            return
        } else {
            onViewClick(v)
        }
    }
    
    open fun onViewClick(v: View?) {}
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep their default orientation.
        if (!DensityUtil.isTabletDevice(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        
        // A layout id of 0 skips inflation, leaving the subclass to set its own content. bindView
        // sees the view before it is attached.
        if (getLayoutId() != 0) {
            val view = View.inflate(this, getLayoutId(), null)
            bindView(view)
            setContentView(view)
        }
        // The event-bus subscription depends on isLoadingShown, but onDestroy always unregisters.
        if (isLoadingShown()) {
            registerEvent(this)
        }
        // The bar styling comes first, then initView, then initData, so data setup can rely on
        // views prepared in initView.
        initStatusBar()
        initView()
        initData()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        unregisterEvent(this)
        updateDisposable?.dispose()
        // Disposing the presenter's subscriptions and clearing its view stops callbacks reaching
        // this destroyed screen.
        getPresenter().compositeDisposable?.dispose()
        getPresenter().view = null
    }
    
    /**** 此处用来控制按返回时app是否由继续继续执行，true代表消耗掉事件不如后执行  */
    open fun isBackIntercepted(): Boolean {
        return false
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default finish never runs.
            return if (isBackIntercepted()) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    
    /**
     * Delivered on the main thread. The default does nothing, and subclasses override it to react
     * to messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        
    }
    
    override fun onStop() {
        super.onStop()
        LogUtils.logd("AppManager1  BaseApplication mActivityCount=" + BaseApplication.getInstance().getActivityCount() + " isToBack=" + toBack + "  onWindowFocusChanged " + localClassName)
        UpLogHelper.addLog("当前activity结束")
        // The check is skipped when the stop comes from finishing or destruction.
        if (!isFinishing && !isDestroyed) {
            lifecycleScope.launch {
                delay(500)
                // After 500 ms the application's activity count is checked. If it reports none,
                // the app is treated as having gone to the background.
                if (BaseApplication.getInstance().hasNoActivities()) {
                    toBack = true
                }
                LogUtils.logd("AppManager2  BaseApplication mActivityCount=" + BaseApplication.getInstance().getActivityCount() + " isToBack=" + toBack + " onWindowFocusChanged " + localClassName)
            }
            
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && toBack) {
            // The flag is cleared before clipShow, so later focus changes do not repeat the call.
            toBack = false
        
            val config = ARouterUtil.getRouterConfig()
            config?.clipShow(this, getPopPriority())
        }
    }
    
    /**
     * Held so showUpdate can skip a second popup while this one is showing.
     */
    private var updatePopup: AppUpdatePop2? = null
    private var updateDisposable: Disposable? = null
}
