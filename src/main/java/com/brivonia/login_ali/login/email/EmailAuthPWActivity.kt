/*
 * A screen where the user enters a 4-digit code sent to an email address. The code is checked
 * through LoginPresenter, and the integer "email_source" extra decides what comes next: opening
 * the password-setting screen, or binding the email to the current account. A Handler counts down
 * from 60 by posting message 1 to itself once per second, and the resend label ignores taps while
 * such a message is queued. After a successful bind, the cached user gets the new email, is saved
 * through UserSession, and the app navigates home.
 */
package com.brivonia.login_ali.login.email

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityEmailAuthPwBinding
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isInvalidClick

/**
 * 邮箱验证码页面
 */
class EmailAuthPWActivity : TitleActivity<LoginPresenter>(), LoginView {

    /**
     * Assigned only in bindView and null before that, so every view access below goes through safe
     * calls.
     */
    var binding: ActivityEmailAuthPwBinding? = null
        private set

    override fun isLoadingShown(): Boolean = true

    /**
     * Seconds left before a resend is allowed. The handler decrements it and the resend callback
     * resets it to 60.
     */
    var countdownSeconds = 60

    /**
     * Each what == 1 message lowers the count by one. At 0 no further message is posted, so
     * hasMessages(1) turns false and the resend tap is accepted. For example, starting from 60,
     * the first tick after one second shows "59s后重新获取".
     */
    val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                countdownSeconds--
                if (countdownSeconds == 0) {
                    // 倒计时结束，显示"重新获取"
                    binding?.tvResend?.text = "重新获取"
                    binding?.tvResend?.setTextColor(
                        colorRes(
                            this@EmailAuthPWActivity,
                            ColorRes.text_sub_two
                        )
                    )
                } else {
                    // 更新倒计时显示
                    binding?.tvResend?.setTextColor(Color.parseColor("#C2C2C2"))
                    binding?.tvResend?.text = "${countdownSeconds}s后重新获取"
                    // Posting the next tick only from here keeps at most one message 1 pending
                    // during the countdown.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }

    /**
     * This screen only verifies codes, so this LoginView callback and the two failure callbacks
     * below are left empty.
     */
    override fun onLoginSuccess(userInfo: UserInfoBean?) {
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    override fun getLayoutId(): Int = LayoutIds.activity_email_auth_pw

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityEmailAuthPwBinding.bind(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so the handler stops updating views once the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        val email = intent.getStringExtra("email")
        // 0 means verify with type "1" and go to the password screen. 2 and 3 verify with type "2"
        // and then bind the email; 3 also sends the "psw" extra. Any other value does nothing
        // after the length check.
        val emailSource = intent.getIntExtra("email_source", 0)
        binding?.tvCodeTip?.text = "请输入在${email}收到的4位数验证码"

        // 1. 初始化输入完成监听 - UI逻辑
        binding?.verifyCode?.setInputCompleteListener { _, text ->
            binding?.tvConfirm?.isSelected = text.length == 4
        }
        // 2. 初始化确认按钮的点击事件 - 业务逻辑
        binding?.tvConfirm?.isInvalidClick {
            // Checked again here because the confirm button reacts to taps even when it is not
            // shown as selected.
            val code = binding?.verifyCode?.content.toString()
            if (code.length != 4) {
                showToast("请正确输入验证码")
                return@isInvalidClick
            }

            // 分支逻辑
            if (emailSource == 0) {
                // 验证通过后进入设置密码页面
                getPresenter().emailCheckSendCode(getEmpty(email), "1", code) { result ->
                    if (result) {
                        // Hands over both the email and the verified code so the next screen can
                        // submit them with the new password.
                        val intent = Intent(this, EmailSetPWActivity::class.java)
                        intent.putExtra("email", email)
                        intent.putExtra("emailCode", code)
                        startActivity(intent)
                    }
                }
            } else if (emailSource == 2) {
                // 绑定邮箱
                getPresenter().emailCheckSendCode(getEmpty(email), "2", code) { result ->
                    if (result) {
                        // 验证码校验成功后，调用绑定接口
                        getPresenter().emailBindEmail(getEmpty(email), code) { bindResult ->
                            if (bindResult) {
                                // 更新本地缓存的用户信息
                                val currentUserInfo = UserSession.getUserInfo()
                                // Only the email field changes; the rest of the cached user info
                                // is saved back unchanged.
                                if (currentUserInfo != null) {
                                    currentUserInfo.email = email
                                }
                                UserSession.saveUserInfo(currentUserInfo)

                                showToast("邮箱绑定成功")
                                // 跳转到主界面
                                ARouterUtil.navigateToHome()
                            }
                        }
                    }
                }
            } else if (emailSource == 3) {
                // 验证通过后使用传入的密码绑定邮箱
                getPresenter().emailCheckSendCode(getEmpty(email), "2", code) { result ->
                    if (result) {
                        // Read from the intent that started this activity, after the code has
                        // passed verification.
                        val psw = intent.getStringExtra("psw")
                        getPresenter().emailBindEmail(getEmpty(email), code, getEmpty(psw)) { bindResult ->
                            if (bindResult) {
                                // 更新本地缓存的用户信息
                                val currentUserInfo = UserSession.getUserInfo()
                                if (currentUserInfo != null) {
                                    currentUserInfo.email = email
                                }
                                UserSession.saveUserInfo(currentUserInfo)

                                showToast("邮箱绑定成功")
                                // 跳转到主界面
                                ARouterUtil.navigateToHome()
                            }
                        }
                    }

                }
            }
        }

        // 3. 开始倒计时，并设置重新发送验证码
        countdownHandler.sendEmptyMessageDelayed(1, 1000)  // 开始倒计时
        binding?.tvResend?.setOnClickListener {
            // Accepts the tap only when no countdown tick is queued, that is, once the count has
            // reached 0.
            if (!countdownHandler.hasMessages(1)) {
                // 重新发送验证码
                val type = if (emailSource == 0) "1" else "2"
                // Uses the same type as verification: "1" for source 0, "2" for anything else.
                getPresenter().emailSendCode(getEmpty(email),type) { result ->
                    countdownSeconds = 60// 重新开始倒计时
                    countdownHandler.removeMessages(1)
                    // Sent without delay, so "59s后重新获取" appears immediately after the reset to 60.
                    countdownHandler.sendEmptyMessage(1)
                }
            }
        }

    }

    override fun onLoginFailed() {
        // 不需要处理
    }

    override fun onLoginError(msg: String?) {
        // 不需要处理
    }

    /**
     * 登录成功后的页面跳转
     */
    override fun navigateAfterLogin(loginSource: Int) {
        // 保存密钥
        val userInfo = UserSession.getUserInfo()
        userInfo?.let {
            // Stores a key from SecureStore.key() under the user's userKey before the login event
            // is posted.
            SecureStore.save(it.userKey, SecureStore.key())
            // 触发登录成功事件
            eventPostLogin(it)
        }

        // Source 0 calls navigateToHome(50); every other source calls navigateToHome(71).
        if (loginSource == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        // Closes this screen after the home navigation has been requested.
        finish()
    }

    /**
     * Has an empty body so TitleActivity's implementation is never called for this screen.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // 不调用父类实现
    }

}
