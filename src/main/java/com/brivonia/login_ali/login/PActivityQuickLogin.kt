/*
 * Quick-login screen that offers biometric sign-in and falls back to a login route chosen by the
 * launch source. The first time the window gains focus, it checks biometric availability and then
 * either opens the prompt or asks the presenter to delete finger/face data. A successful prompt
 * yields a nonce, which the presenter uses to log in. On success, the view callbacks store a key
 * for the user, post the login event, go home and finish. Back is always intercepted and routed to
 * leave().
 */
package com.brivonia.login_ali.login

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityQuickLoginBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.biometric.BiometricPromptUtils
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.ShutdownUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.stroke
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.ToastDialog
import com.brivonia.login_ali.R.string as StringIds

@Route(path = "/login/ActivityQuickLogin")
class PActivityQuickLogin : TitleActivity<PPresenterLogin>(), LoginView {

    override fun createPresenter() = PPresenterLogin(this)

    override fun shouldWrapWithTitleBar(): Boolean = false

    /**
     * Saves the user's key with SecureStore.key() only when the info is non-null, but posts the
     * login event, navigates home and finishes in every case.
     */
    override fun onLoginSuccess(userInfoBean: UserInfoBean?) {
        userInfoBean?.let { SecureStore.save(it.userKey, SecureStore.key()) }
        eventPostLogin(userInfoBean)
        ARouterUtil.navigateToHome()
        finish()
    }

    override fun onLoginFailed() {
    }

    override fun onLoginError(msg: String?) {
    }

    private var binding: ActivityQuickLoginBinding? = null

    private var backgroundColorRes = ColorRes.transparent

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityQuickLoginBinding.bind(view)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Event code 2 closes this screen; any other code gets only the base handling.
        if (event.what == 2) {
            finish()
        }
    }

    override fun initView() {
        binding?.tvBiometricLogin?.toSolidColor(colorRes(ColorRes.color_main), isRound = true)
        binding?.tvOtherLogin?.stroke(dip(1), dip(50), colorRes(ColorRes.color_main))
        // The fallback route depends on source, which is read lazily from the launch intent.
        binding?.tvOtherLogin?.setOnClickListener { ARouterUtil.navigateBySource(source) }
        binding?.tvBiometricLogin?.setOnClickListener { showBiometric() }
        binding?.btnClose?.setOnClickListener {
            eventPost(2000)
            exitIfUnhandled()
        }
        if (isProfessTalk()) {
            binding?.ivProfessLogo?.viewVisible()
            binding?.ivLogo?.viewGone()
        } else {
            binding?.ivProfessLogo?.viewGone()
            binding?.ivLogo?.viewVisible()
        }
    }

    override fun isFitsSystemWindow(): Boolean = true
    /**
     * Makes the availability check run once per activity instance, though focus can be gained many
     * times.
     */
    private var hasFocusHandled = false

    // On first focus, checks biometric availability once
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !hasFocusHandled) {
            hasFocusHandled = true
            // Code 1 opens the prompt at once; every other code asks the presenter to delete
            // finger/face login data, with an empty callback.
            BiometricPromptUtils.checkAvailability { code, msg ->
                if (code == 1) {
                    showBiometric()
                } else {
                    getPresenter().fingerOrFaceDelete {}
                }
            }
        }

    }

    private val layoutRes = LayoutIds.activity_quick_login

    override fun getTitleBarColor(): Int = backgroundColorRes
    /**
     * Intent extra, 0 when absent; read on first use and reused for every fallback navigation.
     */
    val source by lazy { intent.getIntExtra("key_source_login", 0) }

    /**
     * Finishes activities through AppManager, passing this one, then hands off to ShutdownUtil,
     * whose callback shows the exit toast.
     */
    private fun leave() {
        AppManager.finishActivityEx(this)
        ShutdownUtil.now(this) { showToast(getString(StringIds.toast_exit_app)) }
    }

    override fun isFullScreen(): Boolean = false

    override fun getBgColor(): Int = backgroundColorRes

    override fun isLoadingShown(): Boolean = true

    override fun getLayoutId(): Int = layoutRes

    /**
     * Always returns true so default back handling never runs; the base call's result is
     * discarded.
     */
    override fun isBackIntercepted(): Boolean {
            super.isBackIntercepted()
            leave()
            return true
        }

    private fun showBiometric() {
        // User key saved for biometric login, handed to the prompt for decryption.
        val userKey = spf.getString("spf_biometric_userkey")
        BiometricPromptUtils.showForDecryption(this, userKey) { nonceBase64, errMsg, errCode ->
            LogUtils.logd("showBiometricPromptForDecryption $nonceBase64   $errMsg $errCode")
            // Nonce and error message are checked independently, so one callback can both attempt
            // a login and show a message.
            if (!nonceBase64.isNullOrEmpty()) {
                getPresenter().fingerOrFaceLogin(nonceBase64) {
                    // A false result from the presenter falls back to the source-specific login
                    // route.
                    if (!it) ARouterUtil.navigateBySource(source)
                }
            }
            if (!errMsg.isNullOrEmpty()) ToastDialog.show(errMsg)
            // 502 and 10 are ignored, 501 clears the stored biometric user key with a synchronous
            // commit, and any other code is reported as event 30051 with message and code joined.
            if (errCode == 502) {
            } else if (errCode == 501) {
                spf.putString("spf_biometric_userkey", null).commit()
            } else if (errCode != 10) {
                UpLogHelper.reportEvent("30051", "指纹登录出错", "$errMsg$errCode")
            }
        }
    }

    /**
     * Unlike onLoginSuccess, takes user info from UserSession; type 0 goes home with 50, any other
     * type with 71, finishing either way.
     */
    override fun navigateAfterLogin(type: Int) {
        val me = UserSession.getUserInfo()
        if (me != null) {
            SecureStore.save(me.userKey, SecureStore.key())
            eventPostLogin(me)
        }
        if (type == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }

}
