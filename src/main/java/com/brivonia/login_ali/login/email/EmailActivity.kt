/*
 * An email-and-password login screen. Both text watchers and the agreement toggle call
 * refreshLoginState, which marks the login button as selected only when the input looks complete.
 * A login click hides the keyboard and checks the email, the password and the agreement in that
 * order. It then passes the credentials to the presenter's emailLogin. The outcome comes back
 * through the LoginView callbacks, which save a key under the user's userKey, post the login event
 * and close the screen.
 */
package com.brivonia.login_ali.login.email

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.LoginUtil
import com.brivonia.login_ali.R.string as StringIds
import com.brivonia.login_ali.databinding.ActivityEmailBinding
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.isProfessWzhTalk
import com.melrenia.des.utils.isPsw
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.viewShow

@Route(path = "/login/LogingEmail")
class EmailActivity : TitleActivity<LoginPresenter>(), LoginView {
    override fun onLoginFailed() {}
    override fun onLoginError(message: String?) {}

    override fun getLayoutId() = LayoutIds.activity_email
    /**
     * Read lazily so the intent is available by first use. It is 0 when the extra is missing, and
     * initView passes it to the agreement binding.
     */
    val source by lazy { intent.getIntExtra("key_source_login", 0) }
    /**
     * This stays null until bindView runs. Every use goes through safe calls, so code that runs
     * earlier does nothing.
     */
    var binding: ActivityEmailBinding? = null
        private set
    private var mAgree = true
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * The key is saved only when t is non-null. The login event is still posted and the screen
     * still finishes when t is null. Navigation to home happens only when isProfessWzhTalk() is
     * true.
     */
    override fun onLoginSuccess(t: UserInfoBean?) {
        t?.apply { SecureStore.save(userKey, SecureStore.key()) }
        if (isProfessWzhTalk()) {
            (ARouterUtil.navigateToHome())
        }
        eventPostLogin(t)
        finish()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityEmailBinding.bind(view)
    }

    override fun shouldWrapWithTitleBar(): Boolean = true

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Only what == 2 closes this screen. Every other event goes only to the superclass
        // handling.
        when (event.what) {
            2 -> {
                finish()
            }
        }
    }

    /** 登录后按登录类型跳转 */
    override fun navigateAfterLogin(loginType: Int) {
        // This reads the user from UserSession rather than taking it as a parameter. A null
        // session skips the key save and the event post, but navigation and finish still happen.
        val userInfoBean = UserSession.getUserInfo()

        userInfoBean?.apply {
            SecureStore.save(userKey, SecureStore.key())
            eventPostLogin(userInfoBean)
        }
        // Any loginType other than 0 takes the second branch.
        if (loginType == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }

    override fun initView() {
        binding?.txtEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshLoginState()
            }
        })

        binding?.txtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshLoginState()
            }
        })

        binding?.progressFlag?.setOnClickListener {
            toggleAgree()
        }

        // The checks stop at the first failure, so at most one toast shows per click. The button's
        // selected state is not consulted here, so a click still runs these checks while the
        // button looks disabled. For example, an email like "a@" passes both email checks.
        binding?.tvLogin?.isInvalidClick {
            val email = binding?.txtEmail?.text.toString()
            if (binding?.txtPassword?.hasFocus() == true) hideSoftInput(binding?.txtPassword)
            if (binding?.txtEmail?.hasFocus() == true) hideSoftInput(binding?.txtEmail)
            //检查邮箱
            if (!email.contains("@")) {// 邮箱不包含@ 不能登录
                showToast("请正确填写邮箱")
                return@isInvalidClick
            }
            if (email.length > 64) {// 邮箱长度不能超过64个字符
                showToast("邮箱长度不能超过64个字符")
                return@isInvalidClick
            }
            val psw = binding?.txtPassword?.text.toString()
            if (psw.isEmpty()) {
                showToast("请填写密码")
                return@isInvalidClick
            }
            if (!psw.isPsw()) {
                showToast(getString(StringIds.psw_tip))
                return@isInvalidClick
            }
            if (!binding?.progressFlag?.isSelected.toBooleanNonNull()) {
                showToast("请阅读并同意 使用协议 和 隐私政策")
                return@isInvalidClick
            }
            // The callback is empty, and the result arrives through onLoginSuccess, onLoginFailed,
            // onLoginError or navigateAfterLogin.
            getPresenter().emailLogin(email, psw) {}
        }


        binding?.txtAgree?.spanLogin {
            toggleAgree()
        }

        binding?.txtCloseEmail?.isInvalidClick {
            // Clearing the text fires the email watcher, which hides this clear control again.
            binding?.txtEmail?.setText("")
        }
        binding?.txtName?.run {
            LoginUtil.bindAgreement(this@run, this@EmailActivity, source)
        }
    }

    /** 切换同意协议的勾选状态 */
    private fun toggleAgree() {
        // The flag is flipped first and the refresh follows, so the button state reflects the new
        // agreement value.
        binding?.progressFlag?.isSelected = !binding?.progressFlag?.isSelected.toBooleanNonNull()
        refreshLoginState()
    }

    private fun refreshLoginState() {
        val email = binding?.txtEmail?.text.toString()
        binding?.txtCloseEmail?.viewShow(email.isNotEmpty())
        val isAgree = binding?.progressFlag?.isSelected.toBooleanNonNull()
        val psw = binding?.txtPassword?.text.toString()

        val enable = when {
            email.isEmpty() ||
                    !email.contains("@") ||
                    !isAgree ||
                    psw.isEmpty() ||
                    psw.length < 8 ||//密码太短
                    psw.length > 30 //密码太长
                -> false

            else -> true
        }
        binding?.tvLogin?.isSelected = enable
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }
}
