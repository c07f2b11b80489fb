/*
 * Email registration screen reached through the ARouter path on the class. Edits to the email or
 * password field, and toggles of the agreement flag, all recompute whether the register button is
 * selected. That readiness check is looser than the tap handler, which also requires an "@" and at
 * most 64 email characters. It also shows a specific toast for the first rule that fails. Valid
 * input goes to the presenter's emailRegister, whose success callback shows a toast and routes to
 * login. A MessageEvent whose what is 2 closes the screen, and navigateAfterLogin routes home the
 * same way as the other email screens.
 */
package com.brivonia.login_ali.login.email

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R
import com.brivonia.login_ali.databinding.ActivityEmailRegisterBinding
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.viewShow

@Route(path = "/login/LogingEmailRegister")
class EmailRegisterActivity : TitleActivity<LoginPresenter>(), LoginView {
    /**
     * Assigned in bindView; null before that, hence the safe calls throughout.
     */
    var binding: ActivityEmailRegisterBinding? = null
        private set
    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_email_register

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityEmailRegisterBinding.bind(view)
    }

    override fun initView() {
        binding?.txtEmail?.requestFocus()


        binding?.txtEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onInputChanged(this@EmailRegisterActivity)
            }
        })

        binding?.txtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onInputChanged(this@EmailRegisterActivity)
            }
        })

        binding?.progressFlag?.setOnClickListener { onCheckboxClick(this, it) }

        binding?.tvRegister?.isInvalidClick {
            // Hides the keyboard for whichever of the two fields currently has focus before any
            // validation toast is shown.
            if (binding?.txtPassword?.hasFocus().toBooleanNonNull()) hideSoftInput(binding?.txtPassword)
            if (binding?.txtEmail?.hasFocus().toBooleanNonNull()) hideSoftInput(binding?.txtEmail)

            val email = binding?.txtEmail?.text.toString()
            // Checks run in order: a missing "@" is reported first, then length, so a 65-character
            // address with "@" is rejected while a 64-character one passes.
            if (!email.contains("@")) {
                showToast("请正确填写邮箱")
                return@isInvalidClick
            }else if (email.length>64){
                showToast("邮箱长度不能超过64个字符")
                return@isInvalidClick
            }
            val password = binding?.txtPassword?.text.toString()
            // An empty password gets its own message before the range check below would also
            // reject it.
            if (password.isEmpty()) {
                showToast("请设置密码")
                return@isInvalidClick
            }
            // Bounds are inclusive: 8 and 30 characters pass, 7 or 31 fail.
            if (password.length < 8 || password.length > 30) {
                showToast(getString(R.string.psw_tip))
                return@isInvalidClick
            }
            // Agreement is checked last, so a bad email or password is reported before a missing
            // agreement.
            if (!binding?.progressFlag?.isSelected.toBooleanNonNull()) {
                showToast("请阅读并同意 使用协议 和 隐私政策")
                return@isInvalidClick
            }

            // Only the success path is handled here; the lambda shows a toast and routes to the
            // login screen.
            getPresenter().emailRegister(email, password){
                showToast("请到邮箱确认账号，即可注册成功")
                ARouterUtil.toLogin(this@EmailRegisterActivity)
            }
        }

        // Tapping the span in the agreement text toggles the same flag as the checkbox.
        binding?.txtAgree?.spanLogin{ onAgreementSpanClick(this@EmailRegisterActivity) }
        binding?.txtCloseEmail?.isInvalidClick { binding?.txtEmail?.setText("") }
        binding?.tvLogin?.setOnClickListener { onLoginClick(this, it) }
    }

    private fun onAgreementSpanClick(activity: EmailRegisterActivity) {
        activity.toggleAgreement()
    }

    private fun onInputChanged(activity: EmailRegisterActivity) {
        activity.updateRegisterButton()
    }

    private fun onCheckboxClick(activity: EmailRegisterActivity, view: View) {
        activity.toggleAgreement()
    }

    private fun onLoginClick(activity: EmailRegisterActivity, view: View) {
        ARouterUtil.toLogin(activity)
    }


    /**
     * The flag is flipped first and readiness recomputed afterwards, because no text watcher fires
     * for a checkbox change.
     */
    private fun toggleAgreement() {
        binding?.progressFlag?.let { it.isSelected = !it.isSelected }
        updateRegisterButton()
    }
    private fun updateRegisterButton() {
        val emailSequence = binding?.txtEmail?.text.toString()
        binding?.txtCloseEmail?.viewShow(emailSequence.isNotEmpty())

        val agree = binding?.progressFlag?.isSelected.toBooleanNonNull()

        val password = binding?.txtPassword?.text.toString()
        // Password length uses the same 8–30 range as the tap handler, but the email only needs to
        // be non-empty, so "abc" with a 10-character password and agreement selects the button.
        val ready = emailSequence.isNotEmpty() && agree && password.isNotEmpty() && password.length >= 8 && password.length <= 30
        binding?.tvRegister?.isSelected = ready
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Events with any other what value get only the base class handling.
        if (event.what == 2) {
            finish()
        }
    }
    override fun isLoadingShown() = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
    override fun onLoginSuccess(userInfo: UserInfoBean?) {}
    override fun onLoginFailed() {}
    override fun onLoginError(msg: String?) {}
    override fun navigateAfterLogin(from: Int) {
        // Runs only when a session user exists; otherwise storing and the event are skipped, but
        // navigation still follows.
        UserSession.getUserInfo()?.let { user ->
            SecureStore.save(user.userKey, SecureStore.key())
            eventPostLogin(user)
        }
        // the target page depends on where the login was started
        if (from == 0) {
            // From 0 routes with 50; every other value routes with 71.
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }
}
