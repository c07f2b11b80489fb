/*
 * Drives a phone-number login screen: the user enters an 11-digit number and a 4-digit code,
 * requests the code through LoginPresenter (with an optional CheckPop step whose touch track is
 * sent along), and logs in by phone or through a WeChat response delivered as a MessageEvent. Text
 * watchers and the agreement toggle feed updateButtonStates, which sets the selected state of the
 * get-code and login controls. The get-code label also acts as state: countdown ticks replace it,
 * and updateButtonStates compares it with the idle text. Presenter callbacks through LoginView
 * store the user key, post the login event, route home and finish.
 */
package com.brivonia.login_ali.login

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.CheckPop
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.LoginUtil
import com.brivonia.login_ali.R.string as StringIds
import com.brivonia.login_ali.databinding.ActivityLoginBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.PostClickBean
import com.melrenia.des.common.model.PostTrackBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.RxCountDownUtils
import com.melrenia.des.utils.ShutdownUtil
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toLongOrZero
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.widget.dialog.APiDialog
import com.melrenia.des.widget.dialog.ExitByOtherPop
import com.melrenia.des.widget.dialog.PrivacyDialog
import com.melrenia.des.widget.listeners.OnTextWatcher
import com.brivonia.login_ali.R.string as CommonStringIds

@Route(path = "/login/Logingmobile")
class LoginActivity : TitleActivity<LoginPresenter>(), LoginView {
    /**
     * Stays null until bindView runs; every view access below goes through ?. so anything done
     * before that is silently skipped, which is why initView depends on bindView having run.
     */
    var binding: ActivityLoginBinding? = null
        private set
    /**
     * Read once on first use; a missing extra gives 0, and the value 3 is the one that triggers
     * ExitByOtherPop in onWindowFocusChanged.
     */
    val sourceType: Int by lazy { intent.getIntExtra("key_source_login", 0) }
    private val backEnabled get() = true
    private val countDown = RxCountDownUtils()
    val phoneText: String get() = binding?.etPhone?.text.toString()
    private var hasExitPopShown = false


    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    /**
     * Stores the user key only when t is non-null, but still posts the login event with t, even
     * when it is null, before finishing.
     */
    override fun onLoginSuccess(t: UserInfoBean?) {
        t?.let { SecureStore.save(it.userKey, SecureStore.key()) }

        if (isProfessWzhTalk()){
            ARouterUtil.navigateToHome()
        }

        //更新用户信息广播
        eventPostLogin(t)

        finish()//销毁此Activity
    }

    /**
     * Uses the session user rather than a passed bean; type 0 picks navigateToHome(50) and any
     * other value picks navigateToHome(71), so a caller passing 2 gets the same route as 1.
     */
    override fun navigateAfterLogin(type: Int) {
        UserSession.getUserInfo()?.let { user ->
            SecureStore.save(user.userKey, SecureStore.key())
            eventPostLogin(user)
        }
        if (type == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus can be regained many times, so hasExitPopShown keeps the pop to a single showing
        // per activity instance.
        if (hasFocus) {
            if (sourceType == 3 && !hasExitPopShown) {
                hasExitPopShown = true
                ExitByOtherPop(this, getString(StringIds.app_name)).show()
            }
        }
    }

    override fun getLayoutId(): Int = LayoutIds.activity_login
    override fun bindView(view: View) {
        super.bindView(view)

        binding = ActivityLoginBinding.bind(view)


    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // For what 3 a WeChat login starts only if msg is a WechatResp whose state parses to 1; an
        // unparsable state becomes 0 and is ignored.
        when (event.what) {
            3 -> {
                (event.msg as? WechatResp)?.let { resp ->
                    if (resp.state.toIntOrZero() == 1) {
                        getPresenter().loginByWechat(resp.code)
                    }
                }
            }
            2 -> {
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * Disables the get-code control and starts the 60-second countdown; updateButtonStates will
     * not re-enable it while the label shows seconds.
     */
    override fun onLoginFailed() {
        sendVerifyCode()
    }

    override fun isLoadingShown(): Boolean = backEnabled

    /**
     * Posts event 2000 on every back press; back is consumed (true) only when isProfessWzhTalk
     * holds and no biometric user key is stored, in which case the app exits instead.
     */
    override fun isBackIntercepted(): Boolean {
        super.isBackIntercepted()

        eventPost(2000)
        if (isProfessWzhTalk()){
            //检测是否开启指纹解锁
            val biometricUserKey = spf.getString("spf_biometric_userkey")
            if (biometricUserKey.isNullOrEmpty()){
                exitApp()//退出应用
                return true
            }
        }
        return false
    }

    /**
     * Cancelling here and restoring the idle label lets the get-code control work again at once,
     * since updateButtonStates matches on that exact text.
     */
    override fun onLoginError(msg: String?) {
        countDown.cancel()
        binding?.tvGetCode?.isSelected = true
        binding?.tvGetCode?.text = "获取验证码"
    }

    private fun exitApp(){
        AppManager.finishActivityEx(this@LoginActivity)
        ShutdownUtil.now(this) { res ->
            showToast(getString(CommonStringIds.toast_exit_app))
        }
    }
    override fun initView() {

        // App types 2, 4 and 5 always hide email login; any other type shows it only if the config
        // enables email login or email registration, and a null config counts as disabled.
        when (ARouterUtil.getAppType()) {
            2 -> {
                binding?.tvTip?.viewVisible()
                binding?.ivEmailLogin?.viewGone()
                binding?.tvTitle?.text = "晴川咨询-专家版"
            }
            5 -> {
                binding?.ivEmailLogin?.viewGone()
                binding?.tvGetCode?.setTextColor(Color.parseColor("#00CBA2"))
            }
            4 -> {
                binding?.tvGetCode?.setTextColor(Color.parseColor("#00CBA2"))
                binding?.ivEmailLogin?.viewGone()
            }

            else -> {
                val bean = BaseApplication.getInstance().getConfig()
                val obj = bean?.emailLogin.toBooleanNonNull() ||
                        bean?.emailRegister.toBooleanNonNull()
                binding?.ivEmailLogin?.viewShow(obj)
                binding?.tvTip?.viewVisible()
                binding?.tvTip?.text = "登录后，才可以使用该服务哟"

            }
        }

        binding?.etPhone?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                updateButtonStates()
            }
        })
        binding?.etCode?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String?) {
                updateButtonStates()
            }
        })
        binding?.ivAgree?.setOnClickListener {
            toggleAgreement()
        }
        // Acts only while the control is selected, so a tap during the countdown or with a short
        // number does nothing here.
        binding?.tvGetCode?.isInvalidClick {
            if (binding?.tvGetCode?.isSelected.toBooleanNonNull()) {
                val phone = phoneText
                if (phone.length == 11) {
                    
                    // When the pre-auth data is null, nothing is sent; when needPreCode is false,
                    // sendRegCode gets an empty PostClickBean.
                    getPresenter().requestPreAuthInfo(phone) { data ->
                        data?.let { 
                            val obj = PostClickBean()
                            if (data.needPreCode.toBooleanNonNull()){
                                CheckPop(this, data) { list, pop ->
                                    obj.trackList = ArrayList()
                                    // Each captured point becomes one CLICK track entry; image
                                    // size and sliding times live on obj, so with several points
                                    // the last one's values remain (sliding times only when
                                    // non-empty).
                                    list.forEach{
                                        obj.trackList?.add(PostTrackBean().apply {
                                            obj.bgImageHeight = it.bgImageHeight.toIntOrZero()
                                            obj.bgImageWidth = it.bgImageWidth.toIntOrZero()
                                            type = "CLICK"
                                            x = it.viewX.toInt()
                                            y = it.viewY.toInt()
                                            t = it.createTime.toLongOrZero()
                                            if (!it.startSlidingTime.isNullOrEmpty()){
                                                obj.startSlidingTime = it.startSlidingTime
                                            }
                                            if (!it.endSlidingTime.isNullOrEmpty()){
                                                obj.endSlidingTime = it.endSlidingTime
                                            }
                                        })
                                    }
                                    // The pop is dismissed whatever success reports.
                                    getPresenter().sendRegCode(obj, phone){success ->
                                        pop.dismiss()
                                    }
                                }.show()
                            }else{
                                getPresenter().sendRegCode(obj, phone){}
                            }
                            
                        }
                    }
                } else {
                    showToast("请输入正确的手机号")
                }
            }
        }
        binding?.tvLogin?.isInvalidClick{
            // Checks are done here and do not read tvLogin's selected state: a phone under 11
            // characters fails first, then the code must be exactly 4 characters.
            if (binding?.etPhone?.text?.length.toIntOrZero() < 11) {
                showToast("请正确填写手机号码")
            } else if (binding?.etCode?.text?.length == 4) {
                if (!binding?.ivAgree?.isSelected.toBooleanNonNull()) {
                    // Login proceeds from the dialog only when it reports agreed with a negative
                    // code; the agreement box is ticked first so later taps skip the dialog.
                    PrivacyDialog(this@LoginActivity, 1)
                    { agreed, code ->
                        if (code < 0 && agreed) {
                            binding?.ivAgree?.isSelected = true
                            doLogin()
                        }
                    }.show(supportFragmentManager)
                } else {
                    doLogin()
                }
            } else {
                showToast("请正确填写验证码")
            }
        }
        binding?.ivEmailLogin?.isInvalidClick {
            LoginUtil.start(this, sourceType)
        }
        binding?.tvAgreement?.spanLogin {
            toggleAgreement()
        }
        binding?.ivClearPhone?.isInvalidClick {
            binding?.etPhone?.setText("")
        }
        UpLogHelper.reportEvent("app_login_access", "app_登录_访问")
        binding?.tvTitle?.setOnLongClickListener {
            return@setOnLongClickListener false
        }
        binding?.tvTitle?.setOnClickListener{
        }
    }

    /**
     * One fixed phone and code pair opens APiDialog instead; every other pair goes to loginByTel,
     * and only that path reports the confirm event.
     */
    private fun doLogin(){
        val code = binding?.etCode?.text.toString()
        val phone = phoneText
        if (phone == "22003300441" && code == "7777") {
            APiDialog(this, true).show()
        } else {
            getPresenter().loginByTel(code, phone)
            UpLogHelper.reportEvent("app_login_confirm", "app_登录_确定")
        }
    }

    /**
     * A null binding reads as unselected, so the first toggle selects it.
     */
    private fun toggleAgreement() {
        binding?.ivAgree?.isSelected = !binding?.ivAgree?.isSelected.toBooleanNonNull()
        updateButtonStates()
    }


    private fun sendVerifyCode() {
        binding?.tvGetCode?.isSelected = false
        UpLogHelper.reportEvent("app_login_getValidateCode", "zjapp_登录_获取验证码")
        // Each tick shows the remaining seconds, e.g. aLong 15 gives 45s; onFinished restores the
        // idle label and selection so the control can be used again.
        countDown.countdown(60, object : RxCountDownUtils.RxCountdownFinishedListener{
            override fun onExecute(aLong: Long) {
                val seconds = 60 - aLong
                binding?.tvGetCode?.text = "${seconds}s"
            }

            override fun onFinished() {
                binding?.tvGetCode?.isSelected = true
                binding?.tvGetCode?.text = "获取验证码"
            }
        })
    }

    private fun updateButtonStates() {
        val isAgree = binding?.ivAgree?.isSelected.toBooleanNonNull()
        binding?.ivClearPhone?.viewShow(phoneText.isNotEmpty())
        // Because the label must equal the idle text, typing a valid number during the countdown,
        // when the label reads like 45s, keeps the control unselected.
        binding?.tvGetCode?.isSelected = phoneText.length == 11 && binding?.tvGetCode?.text == "获取验证码"
        // Login is highlighted only with agreement, a 4-character code and an 11-character phone
        // together.
        binding?.tvLogin?.isSelected = isAgree && binding?.etCode?.text?.length == 4
                && binding?.etPhone?.text?.length == 11

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown started in sendVerifyCode, as onLoginError does, so its callbacks do
        // not keep writing to tvGetCode.
        countDown.cancel()
    }
}
