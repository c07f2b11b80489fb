/*
 * Runs the WeChat login page: the user must tick the agreement box before the WeChat button starts
 * authorisation, while other buttons open phone login or LoginUtil. The authorisation result comes
 * back as a MessageEvent with what 3, and its WechatResp code goes to LoginPresenter, which
 * answers through the LoginView callbacks. The view binding is only set in bindView, so every
 * widget access is null-safe and does nothing before then. The source extra is passed on to the
 * other login pages and decides both the exit dialog and the home target after login.
 */
package com.brivonia.login_ali.login

import android.graphics.Color
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.LoginUtil
import com.brivonia.login_ali.R.string as StringIds
import com.brivonia.login_ali.databinding.ActivityWechatLoginBinding
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.MessageEvent
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.dip
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.startActivity
import com.melrenia.des.utils.stroke
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toIntOrZero
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.utils.viewGone
import com.melrenia.des.utils.viewShow
import com.melrenia.des.widget.dialog.ExitByOtherPop

/**
 * 微信登录页面
 */
@Route(path = "/login/loginwechat")
class WeChatActivity : TitleActivity<LoginPresenter>(),  LoginView {

    private var binding: ActivityWechatLoginBinding? = null
    private var fitsSystemWindow = false
    /**
     * Makes sure the exit dialog appears at most once for each instance of this activity.
     */
    private var exitDialogShown = false
    /**
     * JvmName keeps this getter from clashing with the overridden getLayoutId() on the JVM, since
     * both would otherwise compile to the same signature.
     */
    private val layoutId: Int @JvmName("wechatLayoutId") get() = LayoutIds.activity_wechat_login

    /** 源 */
    val source by lazy {
        // Read once on first use, with 0 if the extra is missing; a value of 3 triggers the exit
        // dialog, and 0 picks home target 50 after login.
        intent.getIntExtra("key_source_login", 0)
    }


    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * Posts the login event before finish so that other screens receive the user info.
     */
    override fun onLoginSuccess(userInfo: UserInfoBean?) {
        showToast("登录成功")
        eventPostLogin(userInfo)
        finish()
    }

    override fun onLoginFailed() {
    }

    override fun onLoginError(msg: String?) {
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Every later binding access depends on this assignment; until it runs, all the UI setup
        // calls are no-ops.
        binding = ActivityWechatLoginBinding.bind(view)
    }

    private val fullScreen2 = true
    /**
     * fullScreen2 never changes, so this always returns true.
     */
    override fun isLoadingShown(): Boolean {
        return fullScreen2
    }

    override fun initView() {
        UpLogHelper.reportEvent("app_login_public_visit", "普通登录页_访问")

        // App type 4 uses main-colour filled buttons and hides the tip, logo and bottom area; all
        // other types use a green WeChat button and an outlined phone button.
        if (ARouterUtil.getAppType() == 4) {
            binding?.tvTip?.viewGone()
            binding?.llWechatLogin?.let { it.toSolidColor(colorRes(ColorRes.color_main_10), isRound = true) }
            binding?.tvPhoneLogin?.let { it.toSolidColor(colorRes(ColorRes.color_main), isRound = true) }
            binding?.tvPhoneLogin?.setTextColor(Color.WHITE)
            binding?.tvWechatLogin?.setTextColor(colorRes(ColorRes.color_main))
            binding?.ivLogo?.viewGone()
            binding?.llBottom?.viewGone()
        } else {
            binding?.tvWechatLogin?.setTextColor(Color.WHITE)
            binding?.llWechatLogin?.let { it.toSolidColor( Color.parseColor("#07C160"), isRound = true)  }//微信绿色
            binding?.tvPhoneLogin?.let { it.stroke(dip(1), dip(50), Color.parseColor("#ECEEEF"))  }
            binding?.tvPhoneLogin?.setTextColor(colorRes(ColorRes.text_main))
        }


        // 点击 checkbox
        binding?.ivAgree?.setOnClickListener {
            // The selected state of the checkbox is the only record of whether the user has
            // agreed; the WeChat button reads it.
            binding?.ivAgree?.apply { isSelected = !isSelected }
        }

        // 点击微信登录
        binding?.llWechatLogin?.setOnClickListener {
            UpLogHelper.reportEvent("app_login_wechat", "app_登录_微信登录")
            if (!binding?.ivAgree?.isSelected.toBooleanNonNull()) {
                showToast("请阅读并同意 使用协议 和 隐私政策")
                return@setOnClickListener
            }
            // The 2 passed here matches the WechatResp.state value that onMessageEvent acts on.
            ARouterUtil.toWechatAuth(2)
        }
        // 点击手机登录
        binding?.tvPhoneLogin?.setOnClickListener {
            UpLogHelper.reportEvent("app_login_mobile", "普通登录页_点击手机登录")
            // Passes source along so the phone login page receives the same value.
            startActivity<LoginActivity>("key_source_login" to source)
        }
        // 关闭
        binding?.ivClose?.setOnClickListener {
            eventPost(2000)
            finish()
        }

        // 协议
        binding?.tvAgreement?.spanLogin {
            // Tapping the agreement text toggles the checkbox in the same way as tapping the box
            // itself.
            toggleAgreementCheck()
        }

        binding?.ivOtherLogin?.setOnClickListener {
            LoginUtil.start(this, source)
        }
        // 仅类型 1 按邮箱登录/注册配置决定是否显示，其余隐藏
        when (ARouterUtil.getAppType()) {
            1 -> {
                // The button shows if either the emailLogin or the emailRegister config flag is
                // set.
                val isShow = BaseApplication.getInstance().getConfig()?.emailLogin.toBooleanNonNull() || BaseApplication.getInstance().getConfig()?.emailRegister.toBooleanNonNull()
                binding?.ivOtherLogin?.viewShow(isShow)
            }
            4 -> {
                binding?.ivOtherLogin?.viewGone()
            }
            else -> {
                binding?.ivOtherLogin?.viewGone()
            }
        }
    }

    override fun isFitsSystemWindow(): Boolean {
        // fitsSystemWindow is false and no code here changes it.
        return fitsSystemWindow
    }

    override fun shouldWrapWithTitleBar(): Boolean {
        return false
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.what) {
            // Event 2 closes this page; event 3 carries the WeChat authorisation result.
            2 -> finish()
            // A message that is not a WechatResp, or whose state is not 2, is ignored without any
            // further action.
            3 -> (event.msg as? WechatResp)?.let { wechatResp ->
                when (wechatResp.state.toIntOrZero()) {
                    // 微信登录 get the code
                    2 -> getPresenter().loginByWechat(wechatResp.code)

                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && source == 3 && !exitDialogShown) {
            // The flag is set before show, so gaining focus again after the dialog closes does not
            // open it a second time.
            exitDialogShown = true
            ExitByOtherPop(this, getString(StringIds.app_name)).show()
        }
    }

    /**
     * Stores the session user under its userKey in SecureStore and posts the login event, then
     * opens home; for example, source 0 goes to 50, while source 3 goes to 71.
     */
    override fun navigateAfterLogin(source: Int) {
        UserSession.getUserInfo()?.let {
            SecureStore.save(it.userKey, SecureStore.key())
            eventPostLogin(it)
        }
        if (source == 0) {
            ARouterUtil.navigateToHome(50)
        } else {
            ARouterUtil.navigateToHome(71)
        }
        finish()
    }

    override fun getTitleBarColor(): Int {
        // Returns a colour resource id, not a colour value.
        return ColorRes.transparent
    }

    private fun toggleAgreementCheck() {
        // Flips the same selected state that the checkbox's own click listener toggles.
        binding?.ivAgree?.isSelected = !binding?.ivAgree?.isSelected.toBooleanNonNull()
    }
}
