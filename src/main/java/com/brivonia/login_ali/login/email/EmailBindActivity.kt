/*
 * Runs the email sign-in and binding screen. The user enters an address, and the screen asks the
 * presenter whether it already exists. It then either requests a code for a known address or shows
 * a password field so a new address can pick a password and accept the agreement first. Every path
 * ends by opening EmailAuthPWActivity with the address and the current mode. The shared mode field
 * ties the text watchers, the submit-state refresh and the next-button handler together.
 */
package com.brivonia.login_ali.login.email

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R
import com.brivonia.login_ali.databinding.ActivityEmailBindBinding
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.viewShow
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewVisible
import com.melrenia.des.utils.isPsw
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.isInvalidClick

/**
 * 邮箱登录、绑定
 */
@Route(path = "/login/LogingEmailBind")
class EmailBindActivity : TitleActivity<LoginPresenter>(), LoginView {

    /**
     * Stays null until bindView runs, so all access goes through safe calls and does nothing
     * before binding.
     */
    var binding: ActivityEmailBindBinding? = null
        private set

    /**
     * Constant true, returned as is from isLoadingShown.
     */
    private val backEnabled = true

    /*1、校验邮箱是否存在
       2、邮箱已存在：发送验证码后跳转验证界面
       3、其他：输入邮箱、密码并同意协议后获取验证码并跳转验证界面*/
    var mode = 1

    private var isVerifyRequired = true

    override fun getLayoutId(): Int {
        return R.layout.activity_email_bind
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        event.what
    }

    override fun bindView(v: View) {
        super.bindView(v)
        // initView depends on this binding, so the base class must call bindView before initView.
        binding = ActivityEmailBindBinding.bind(v)
    }

    override fun isLoadingShown(): Boolean {
        return backEnabled
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun initView() {
        binding?.email?.requestFocus()
        binding?.email?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any edit to the email resets the flow to the existence check and hides the password
            // field, so a mode 2 or 3 result from an earlier address never carries over to a new
            // one.
            override fun afterTextChanged(s: Editable?) {

                mode = 1
                binding?.password?.viewGone()

                refreshSubmitState()
            }
        })
        binding?.password?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshSubmitState()
            }
        })
        //点击事件
        binding?.agreeClickView?.setOnClickListener {
            toggleAgreement()
        }
        binding?.next?.isInvalidClick {
            if (binding?.password?.hasFocus().toBooleanNonNull()) {
                hideSoftInput(binding?.password)
            }
            // Whichever field holds focus has its keyboard hidden before any toast or navigation.
            if (binding?.email?.hasFocus().toBooleanNonNull()) {
                hideSoftInput(binding?.email)
            }

            val email = binding?.email?.text.toString()
            if (!email.contains("@")) {
                showToast("请正确填写邮箱")
                return@isInvalidClick
            }

            if (email.length > 64) {
                showToast("邮箱长度不能超过64个字符")
                return@isInvalidClick
            }

            when (mode) {
                // Mode 1 only asks the presenter about the address. Its callback moves the flow to
                // mode 3 when the address is unknown, or to mode 2 once a code is sent for a known
                // address.
                1 -> {
                    //判断邮箱是否已存在
                    getPresenter().emailCheckExist(email) {
                        //邮箱不存在，显示密码输入框
                        if (!it) {
                            // The password field now shows, so the next tap reaches the else
                            // branch, and refreshSubmitState then also requires a password and
                            // agreement.
                            mode = 3
                            binding?.password?.viewVisible()
                        } else {
                            //邮箱存在，发送验证码
                            getPresenter().emailSendCode(email, "2") {
                                if (it) {
                                    // This is set before the extras are filled, so email_source
                                    // carries 2 for a known address.
                                    mode = 2
                                    //跳转去验证界面
                                    val i = Intent(
                                        this, EmailAuthPWActivity::class.java
                                    )
                                    i.putExtra("email", email)
                                    i.putExtra("email_source", mode)
                                    startActivity(i)
                                }
                            }
                        }
                    }
                }

                // Reached again only if the user returns without editing the email. It resends the
                // code without repeating the existence check.
                2 -> {
                    getPresenter().emailSendCode(email, "2") {
                        if (it) {
                            //跳转去验证界面
                            val i = Intent(
                                this, EmailAuthPWActivity::class.java
                            )
                            i.putExtra("email", email)
                            i.putExtra("email_source", mode)
                            startActivity(i)
                        }
                    }
                }

                else -> {
                    // Handles mode 3 and any other value. The password must be non-empty and pass
                    // isPsw, and the agreement must be selected, before a code is requested.
                    val psw = binding?.password?.text.toString()
                    if (psw.isEmpty()) {
                        showToast("请设置密码")
                        return@isInvalidClick
                    }
                    //判断密码是否合法
                    if (!psw.isPsw()) {
                        showToast(getString(R.string.psw_tip))
                        return@isInvalidClick
                    }

                    if (!binding?.agreeClickView?.isSelected.toBooleanNonNull()) {
                        showToast("请阅读并同意 使用协议 和 隐私政策")
                        return@isInvalidClick
                    }

                    getPresenter().emailSendCode(email, "2") {
                        if (it) {
                            //跳转去验证界面
                            val i = Intent(
                                this, EmailAuthPWActivity::class.java
                            )
                            i.putExtra("email", email)
                            // Only this branch forwards the chosen password.
                            i.putExtra("psw", psw)
                            i.putExtra("email_source", mode)
                            startActivity(i)
                        }
                    }
                }
            }
        }

        //初始化协议点击
        binding?.protocol?.spanLogin {
            toggleAgreement()
        }
        binding?.delete?.isInvalidClick {
            binding?.email?.setText("")
        }

    }

    /**
     * Both the checkbox view and the protocol span call this, so either one flips the same
     * selected state.
     */
    private fun toggleAgreement() {
        binding?.agreeClickView?.isSelected = !binding?.agreeClickView?.isSelected.toBooleanNonNull()
        refreshSubmitState()
    }

    /**
     * This only updates the visual state of the delete and next views. The click handler runs its
     * own checks no matter what next.isSelected shows.
     */
    private fun refreshSubmitState() {
        val email = binding?.email?.text.toString()
        binding?.delete?.viewShow(email.isNotEmpty())

        if (mode == 1) {
            // For example, in mode 1 "a@b" selects next even with an empty password.
            binding?.next?.isSelected = email.isNotEmpty() && email.contains("@")
        } else {
            // In mode 3, "a@b" with agreement but no password leaves next unselected.
            val agreed = binding?.agreeClickView?.isSelected.toBooleanNonNull()
            val password = binding?.password?.text.toString()
            binding?.next?.isSelected = email.isNotEmpty()
                    && agreed
                    && password.isNotEmpty()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    override fun onLoginSuccess(t: UserInfoBean?) {
    }

    override fun onLoginFailed() {
    }

    override fun onLoginError(msg: String?) {
    }

    /*登录成功后，根据来源跳转*/
    override fun navigateAfterLogin(externalLoginType: Int) {
        // When a session user exists, its userKey is stored through SecureStore with
        // SecureStore.key(), and the login event is posted before navigation.
        val u = UserSession.getUserInfo()
        if (u != null) {
            val contact = u.userKey
            SecureStore.save(contact, SecureStore.key())
            eventPostLogin(u)
        }
        // An externalLoginType of 0 navigates home with 50, and any other value with 71. finish
        // then removes this screen either way.
        if (externalLoginType == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }

}
