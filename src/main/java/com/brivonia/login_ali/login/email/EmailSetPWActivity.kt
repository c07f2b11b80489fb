package com.brivonia.login_ali.login.email

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brivonia.login_ali.LoginUtil
import com.brivonia.login_ali.R
import com.brivonia.login_ali.login.LoginPresenter
import com.brivonia.login_ali.login.LoginView
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isInvalidClick

/**
 * 设置新密码: the last step of the email password reset. The address and the code checked on
 * EmailAuthPWActivity come in the intent ("email", "emailCode"); the new password is sent with
 * them (emailResetPsw), then the email login opens.
 */
class EmailSetPWActivity : TitleActivity<LoginPresenter>(), LoginView {

    private var pswInput: EditText? = null
    private var confirm: TextView? = null

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_email_change_pw

    override fun onLoginSuccess(userInfo: UserInfoBean?) {}

    override fun bindView(view: View) {
        super.bindView(view)
        // The screen is built here: a password field and the confirm button over the reset layout.
        val density = resources.displayMetrics.density
        pswInput = EditText(this).apply {
            hint = getString(R.string.binding_new_password_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        confirm = TextView(this).apply {
            text = "确定"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#5B7CFA"))
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding((24 * density).toInt(), (24 * density).toInt(), (24 * density).toInt(), 0)
            addView(pswInput, LinearLayout.LayoutParams.MATCH_PARENT, (48 * density).toInt())
            addView(confirm, LinearLayout.LayoutParams.MATCH_PARENT, (44 * density).toInt())
        }
        (view as? android.view.ViewGroup)?.let {
            it.removeAllViews()
            it.addView(form, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initView() {
        val email = intent.getStringExtra("email")
        val code = intent.getStringExtra("emailCode")
        confirm?.isInvalidClick {
            val psw = pswInput?.text.toString()
            // Same bounds as the register screen: 8 to 30 characters.
            if (psw.length < 8 || psw.length > 30) {
                showToast(getString(R.string.psw_tip))
                return@isInvalidClick
            }
            getPresenter().emailResetPsw(getEmpty(email), getEmpty(code), psw) { success ->
                if (success) {
                    showToast("密码设置成功，请重新登录")
                    LoginUtil.start(this, 0)
                    finish()
                }
            }
        }
    }
}
