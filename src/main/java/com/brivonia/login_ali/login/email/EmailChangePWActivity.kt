/*
 * Collects an email address, asks the presenter whether an account exists for it, and when one
 * does, opens EmailAuthPWActivity with the address passed under the "email" extra. A text watcher
 * keeps the clear button and the next button in step with whether the field is empty, and the next
 * tap only checks for an "@". The LoginView callbacks do nothing except navigateAfterLogin, which
 * records the session user, posts the login event, routes home and closes the screen.
 */
package com.brivonia.login_ali.login.email

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.brivonia.login_ali.R
import com.brivonia.login_ali.databinding.ActivityEmailChangePwBinding
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.isInvalidClick
import com.melrenia.des.utils.viewShow

class EmailChangePWActivity:TitleActivity<LoginPresenter>(), LoginView {
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * Stays null until bindView runs, so every access below goes through safe calls.
     */
    var binding: ActivityEmailChangePwBinding? = null
        private set
    override fun getLayoutId(): Int {
        return R.layout.activity_email_change_pw
    }
    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityEmailChangePwBinding.bind(view)
    }
    override fun initView() {
        binding?.txtEmail?.requestFocus()
        binding?.txtEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshState()
            }
        })

        // Validation here is only a contains("@") test, so "a@" passes while empty text or "abc"
        // shows the toast and stops.
        binding?.tvNext?.isInvalidClick{
            val inputEmail = binding?.txtEmail?.text.toString()

            if (!inputEmail.contains("@")){
                showToast("请正确填写邮箱")
                return@isInvalidClick
            }

            // The callback gets whether the account exists; when it is false nothing further
            // happens on this screen.
            getPresenter().emailCheckExist(inputEmail) { accountExist ->
                if (accountExist){
                    val intent = Intent(this, EmailAuthPWActivity::class.java)
                    intent.putExtra("email",inputEmail)
                    startActivity(intent)
                }
            }
        }
        binding?.txtCloseEmail?.isInvalidClick{
            binding?.txtEmail?.setText("")
        }
    }


    private fun refreshState() {
        updateSubmitState(this)
    }
    /**
     * Runs after every edit: empty text hides the clear button and deselects next, while one or
     * more characters shows and selects both.
     */
    private fun updateSubmitState(activity: EmailChangePWActivity) {
        val emailSequence = binding?.txtEmail?.text.toString()
        binding?.txtCloseEmail?.viewShow(emailSequence.isNotEmpty())
        binding?.tvNext?.isSelected = emailSequence.isNotEmpty()

    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
    override fun onLoginSuccess(userInfo: UserInfoBean?) {}
    override fun onLoginFailed() {}
    override fun onLoginError(msg: String?) {}
    override fun navigateAfterLogin(from: Int) {
        UserSession.getUserInfo()?.let { user ->
            SecureStore.save(user.userKey, SecureStore.key())
            eventPostLogin(user)
        }
        // the target page depends on where the login was started
        if (from == 0){
            // A from value of 0 routes with 50, and any other value, such as 1 or -1, routes with
            // 71.
            ARouterUtil.navigateToHome(50)
        }else{
            ARouterUtil.navigateToHome(71)
        }
        // Closes this screen after routing so it is not left in the back stack.
        finish()
    }
    override fun isLoadingShown() = true
}
