/*
 * Runs the app start screen in a fixed order. initData first moves any saved user info from shared
 * preferences into ObjectBox, then makes sure an auth token exists, fetching one through retry
 * when none is cached. checkAuthTokenAndProceed then either shows the privacy dialog through onWin
 * or goes straight to navigateToNext. handleSession reports startup events and hands the session
 * to the subclass through onSessionReady. While privacyDialog is non-null, touches and back
 * presses are blocked, and tokenFetched tells handleSession whether the token was fetched during
 * this launch.
 */
package com.melrenia.des.activity

import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kdegrupo.kcr.baselibs.R
import com.kdegrupo.kcr.baselibs.databinding.ActivitySplashBinding
import com.melrenia.des.base.SampleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.AuthTokenBean
import com.melrenia.des.common.model.UUIDBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.findOrSetLocalData
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.PrivacyDialog
import database.ObjectBoxHelper
import java.util.HashMap

/**
 * 欢迎页面
 */
abstract class BaseSplashActivity : SampleActivity() {
    /**
     * Counts consecutive failed token fetches in retry. It resets to 0 on success or when the
     * retry view is tapped.
     */
    var retryCount = 0
    /**
     * Non-null only while the privacy dialog is open; touch dispatch and back handling both depend
     * on it.
     */
    private var privacyDialog: PrivacyDialog? = null
    private var isNext = false
    /**
     * Set to true only when retry obtains a token, which makes handleSession report the token
     * refresh event.
     */
    var tokenFetched = false
    /**
     * Reached only through handleSession, which always gets isToMain true and a new empty Intent
     * from navigateToNext.
     */
    abstract fun onSessionReady(intent: Intent, isToMain: Boolean, sessionBean: UUIDBean?)
    override fun getBgColor(): Int {
        return R.color.transparent
    }

    override fun shouldWrapWithTitleBar(): Boolean {
        return false
    }

    /**
     * The navigation bar is hidden, and the status bar turns transparent when isFullScreen returns
     * true.
     */
    override fun initStatusBar() {
        val bar = ImmersionBar.with(this, false)
        bar.statusBarDarkFont(isDarkStatusBar())
        bar.autoDarkModeEnable(true)
        bar.navigationBarColorInt(colorRes(this, getBgColor()), 0, 0f)
        bar.statusBarColor(getTitleBarColor())
        if (isFullScreen()) bar.transparentStatusBar()
        bar.fitsSystemWindows(isFitsSystemWindow())
        bar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        bar.init()
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun isFitsSystemWindow(): Boolean = false

    /**
     * Starts true and is not changed in this class, so the status bar is transparent by default.
     */
    private var isFullScreen2:Boolean=true
    override fun isFullScreen(): Boolean {
        return isFullScreen2
    }
    override fun getTitleBarColor(): Int = R.color.transparent

    /**
     * Back is intercepted exactly while the privacy dialog is showing, whatever the base
     * implementation returns.
     */
    override fun isBackIntercepted(): Boolean {
            super.isBackIntercepted()
            return privacyDialog != null
        }

    /**
     * Assigned in bindView and null before that, so every use here goes through a safe call.
     */
    var bindingView: ActivitySplashBinding? = null
        private set

    override fun bindView(view: View) {
        super.bindView(view)
        bindingView = ActivitySplashBinding.bind(view)
    }

    override fun initData() {
        // 拉取最后一次用户信息
        var jsonText = getSpf().getString(UserSession.getSpfKey(), "{}")
        // "{}" is the fallback when nothing is stored. Only a user with a non-empty userKey is
        // saved to the box, and the preference is then blanked so this move happens once.
        // Malformed JSON throws into the empty catch and leaves the preference as it is.
        if (!jsonText.isNullOrEmpty() && jsonText != "{}") {
            try {
                val jsonModel = Gson().fromJson(jsonText, UserInfoBean::class.java)
                jsonModel?.let {
                    if (!it.userKey.isNullOrEmpty()) {
                        val box = ObjectBoxHelper.getBox()
                        box?.put(it)
                        getSpf().putString(UserSession.getSpfKey(), "").commit()
                    }
                }
            } catch (e: Exception) {

            }
        }
        // With a cached token the flow continues at once; without one it continues only after
        // retry succeeds.
        val spfAuthToken = SecureStore.getString(SecureStore.authTokenKey())
        if (spfAuthToken.isNullOrEmpty()){
            retry {
                checkAuthTokenAndProceed()
            }
        }else{
            Log.e("SplashActivity", "开机获取缓存的authToken ")
            checkAuthTokenAndProceed()
        }

        // 异步请求 authToken，成功则继续显示权限弹窗，失败则重试
    }

    val isShow: Boolean by lazy {
        // "spf_agree" defaults to true, so the dialog is shown until the user agrees, which writes
        // false. The lazy value is read once, so that write does not change it for this instance.
        getSpf().getBoolean("spf_agree", true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Consumes every touch while the dialog is up, so nothing underneath reacts.
        if (privacyDialog != null) return true
        return super.dispatchTouchEvent(ev)
    }

    private fun onWin() {
        Log.e(
            "SplashActivity",
            "从applaction 到 onWindowFocusChanged 的初始化时间=${System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()} }"
        )
        isNext = true
        if (isShow) {
            privacyDialog = PrivacyDialog(
                this@BaseSplashActivity,
                listener = { isAgree, isCut ->
                    if (isCut < 0) {
                        privacyDialog = null
                        if (isAgree) {
                            getSpf().putBoolean("spf_agree", false).commit()
                            proceedToNext()
                        } else finish()
                    }
                })
            privacyDialog!!.show(supportFragmentManager)
        } else {
            proceedToNext()
        }
    }

    /**
     * Left empty; onWin is reached through the post in checkAuthTokenAndProceed instead.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    /**
     * Example: with no token, failures 1 and 2 retry at once, and failure 3 shows loadingLayout
     * with a styled retry button. Tapping it resets the count to 0 and starts again. On success
     * the token is saved to SecureStore before onCallback runs.
     */
    private fun retry(onCallback: (AuthTokenBean?) -> Unit) {
        getAuthToken { authTokenResult ->
            Log.e("SplashActivity", "BaseMainActivity getAuthToken 1 ")
            if (!authTokenResult?.authToken.isNullOrEmpty()) {
                retryCount = 0
                bindingView?.loadingLayout?.viewGone()
                SecureStore.save(authTokenResult?.authToken, SecureStore.authTokenKey())
                tokenFetched = true
                onCallback(authTokenResult)
            } else {
                retryCount++
                if (retryCount < 3) {
                    retry(onCallback)
                } else {
                    bindingView?.retryView?.toSolidColor(
                        colorRes(
                            this@BaseSplashActivity,
                            R.color.color_main
                        ),
                        dip(4)
                    )
                    bindingView?.loadingLayout?.viewVisible()
                    bindingView?.retryView?.setOnClickListener {
                        retryCount = 0
                        retry(onCallback)
                    }
                }
            }
        }
    }

    private fun proceedToNext() {
        navigateToNext()
    }

    private fun checkAuthTokenAndProceed() {
        Log.e("SplashActivity", "getAuthToken 2 toShowNext ")
        if (isShow){
            // post runs onWin later on the main thread, after the view's pending work, so the
            // dialog opens once the layout is in place.
            bindingView?.loadingLayout?.post {
                Log.e("SplashActivity", "getAuthToken 3 linError ")
                onWin()
            }
        }else{
           Log.e("SplashActivity", "getAuthToken 3 toNext ")
            isNext = true
            navigateToNext()
        }
    }

    fun getAuthToken(onCallback: (AuthTokenBean?) -> Unit) {
        // Sends an empty parameter map. Any error is turned into null, so callers treat a failed
        // request the same as an empty token.
        PresenterUtils.asyncError<AuthTokenBean>(apiService().getAuthToken(HashMap()))
            .subscribe(
                {
                    onCallback(it.data)
                },
                { onCallback(null) }
            )
    }

    private fun navigateToNext() {
        // The session bean comes from findOrSetLocalData(this).
        handleSession(findOrSetLocalData(this), Intent(), true)
    }
    private fun handleSession(
        sessionBean: UUIDBean?,
        intent: Intent,
        isToMain: Boolean
    ){
        // The app token stored in SecureStore is reported only when the auth token was fetched
        // during this launch, not read from the cache.
        if (tokenFetched) {
            val val_appToken = SecureStore.getString(SecureStore.appTokenKey())
            UpLogHelper.reportEvent("app_refresh_token", "通过后台token", property = UpPropertyBean().apply {
                this.appToken = val_appToken
                this.createTime = System.currentTimeMillis().toString()
                this.moreMsg = "开机首次获取到authToken"
            })
            Log.e("SplashActivity", "开机首次获取到authToken")
        }
        // A session bean marked as a new user triggers the app_newUser event.
        if (sessionBean?.isNewUser.toBooleanNonNull()) {
            UpLogHelper.reportEvent(
                eventKey = "app_newUser",
                eventName = "app_新用户",
                eventFromPage = "app_launch"
            )
        }
        if (sessionBean?.code?.isNotEmpty() == true) {
        }
        Log.e(
            "SplashActivity",
            "从applaction 到 doAfterToken 的初始化时间=${System.currentTimeMillis() - BaseApplication.getInstance().getLaunchTime().toLongOrZero()} isNext=${isNext}}"
        )
        // Every path through this method ends here, with or without the events reported above.
        onSessionReady(intent, isToMain, sessionBean)

    }

    override fun finish() {
        super.finish()
        // Applies the fade animation on every finish, including when the privacy dialog is
        // declined.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_spalsh)
    }
}
