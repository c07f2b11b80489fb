/*
 * Binds a phone number to the current account. The user enters an 11-digit number, requests a
 * code, enters a 4-digit code and accepts the agreement. Every text change and agreement toggle
 * calls updateSubmitState, which marks the confirm button selected only when all three conditions
 * hold. The confirm click checks them again before passing code and number to the presenter. The
 * get-code button's selected flag acts as a lock for the 60-second countdown. CountdownListener's
 * finish or resetGetCodeButton clears it. On success the stored user gets the new mobile, result
 * 121 is set and event 2860 is posted before the screen closes.
 */
package com.brivonia.login_ali.setting

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityBindPhoneBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.utils.RxCountDownUtils
import com.melrenia.des.utils.RxCountDownUtils.RxCountdownFinishedListener
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.spanLogin
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.widget.listeners.OnTextWatcher

@Route(path = "/login/bindPhone")
class BindPhoneActivity : TitleActivity<BindPhonePresenter>(), BindPhoneView {

    override fun getLayoutId() = LayoutIds.activity_bind_phone
    var binding: ActivityBindPhoneBinding? = null
    override fun shouldWrapWithTitleBar() = true

    /**
     * Read fresh on each access. If binding is null, toString on the null text yields "null",
     * whose length of 4 fails every 11-digit check.
     */
    val phoneText: String
        get() = binding?.etPhone?.text.toString()

    private val rxCountDownUtils by lazy { RxCountDownUtils() }


    override fun createPresenter() = BindPhonePresenter(this)

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityBindPhoneBinding.bind(view)
    }

    override fun initView() {
        UpLogHelper.reportEvent("app_wechat_bindMobile","app_微信登录_绑定手机号_访问")
        binding?.etPhone?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String) {
                updateSubmitState()
            }
        })
        binding?.etCode?.addTextChangedListener(object : OnTextWatcher() {
            override fun afterTextChanged(s: String) {
                updateSubmitState()
            }
        })
        binding?.tvGetCode?.setOnClickListener{
            UpLogHelper.reportEvent("app_wechat_bindMobile_getValidateCode","app_微信登录_绑定手机号_获取验证码")
            // A selected button means a countdown is running, so taps during it send no further
            // code requests.
            if (binding?.tvGetCode?.isSelected.toBooleanNonNull()){
                return@setOnClickListener
            }
            // Only the length is checked, so any 11 characters the field accepts are sent.
            if(phoneText.length==11){
                binding?.tvGetCode?.isSelected = true
                UpLogHelper.reportEvent("app_login_getValidateCode","zjapp_登录_获取验证码")
                getPresenter().sendAuthCode(phoneText)
                // The listener gets the same 60 so it can show the remaining seconds. If onExecute
                // receives 15, the label reads "45s".
                rxCountDownUtils.countdown(60, CountdownListener(this,60))
            }else showToast("请输入正确的手机号")
        }
        binding?.ivAgreement?.setOnClickListener{ toggleAgreement() }
        binding?.tvConfirm?.setOnClickListener{
            // The selected state only marks the button, and clicks still reach this handler, so
            // each condition is rechecked here with its own message.
            if (binding?.etPhone?.text?.length!=11){
                showToast("请正确填写手机号码")
                return@setOnClickListener
            }
            if (binding?.etCode?.text?.length!=4){
                showToast("请正确填写验证码")
                return@setOnClickListener
            }
            if (!binding?.ivAgreement?.isSelected.toBooleanNonNull()){
                showToast("请阅读并同意 使用协议 和 隐私政策")
                return@setOnClickListener
            }
            UpLogHelper.reportEvent("app_wechat_bindMobile_confirm","app_微信登录_绑定手机号_确定")
            getPresenter().bindTel(binding?.etCode?.text.toString(),phoneText)
        }
        binding?.tvAgreement?.spanLogin{toggleAgreement()}
    }

    /**
     * Cancels any running countdown and restores the label, so a new code can be requested at
     * once.
     */
    override fun resetGetCodeButton(message: String) {
        rxCountDownUtils.cancel()
        binding?.tvGetCode?.isSelected = false
        binding?.tvGetCode?.text = "获取验证码"
    }

    /**
     * Writes straight into the activity's views, which is why onDestroy cancels the countdown.
     */
    class CountdownListener(private val activity: BindPhoneActivity, private val seconds: Long) : RxCountdownFinishedListener {
        override fun onExecute(aLong: Long) {
            activity.binding?.tvGetCode?.text = "${seconds - aLong}s"
        }

        override fun onFinished() {
            activity.binding?.tvGetCode?.isSelected = false
            activity.binding?.tvGetCode?.text = "获取验证码"
        }
    }

    private fun toggleAgreement() {
        binding?.ivAgreement?.isSelected = !binding?.ivAgreement?.isSelected.toBooleanNonNull()
        updateSubmitState()
    }

    // 已同意协议且验证码为4位、手机号为11位时，确定按钮才可用
    private fun updateSubmitState() {
        binding?.tvConfirm?.isSelected = (binding?.ivAgreement?.isSelected.toBooleanNonNull() && binding?.etCode?.text?.length == 4 && binding?.etPhone?.text?.length == 11)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the views of a destroyed activity.
        rxCountDownUtils.cancel()
    }

    override fun isBackIntercepted(): Boolean {
        // RESULT_OK here differs from the 121 set after a successful binding, so the caller can
        // tell a plain back from a completed bind.
        setResult(Activity.RESULT_OK)
        finish()
        return true
    }

    override fun onRetry() {
    }

    override fun onBindPhoneSuccess(tel:String) {
        showToast("绑定成功")
        // The bound number is written into the stored user info and saved before the event and the
        // chat provider are notified.
        val bean=UserSession.getUserInfo()
        bean?.mobile=tel
        UserSession.saveUserInfo(bean)
        setResult(121)
        eventPost(2860)
        ARouterUtil.getChatProvider()?.onBindPhone()
        finish()
    }


}
