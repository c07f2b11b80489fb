/*
 * An activity screen that collects a 4-character verification code and submits it through
 * StepPresenter, either for the current number (sourceType 0) or for binding a new one. A
 * main-looper Handler runs a 60-second resend countdown. initView posts the first tick, each tick
 * decrements countdown and posts the next one until it reaches 0, and the resend label does
 * nothing until then. On the old-number path, success opens ChangePhoneStep3. On the new-number
 * path, the stored user's mobile is updated and saved, then the app routes to login. onDestroy
 * drops any pending ticks.
 */
package com.brivonia.login_ali.setting

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityChangePhoneStep2Binding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.setMidPhone
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toSolidColor

/**
 * ChangePhoneStep2
 */
class ChangePhoneStep2 : TitleActivity<StepPresenter>(), StepView {
    override fun getLayoutId() = LayoutIds.activity_change_phone_step2

    // 0: verify the current number, otherwise bind the new number
    val sourceType by lazy { intent.getIntExtra("soure", 0) }
    val phone by lazy { intent.getStringExtra("phone") }
    /**
     * Seconds left before resend; the resend click acts only when this is at most 0.
     */
    var countdown = 60
    // ticks the resend countdown once a second
    var timerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only what == 1 drives the countdown; any other message is ignored.
            if (msg.what == 1) {
                countdown--
                if (countdown == 0) {
                    binding?.tvTotalCount?.text = "重新获取验证码"
                    binding?.tvTotalCount?.setTextColor(colorRes(ColorRes.color_main))
                } else {
                    binding?.tvTotalCount?.setTextColor(Color.parseColor("#ff969cb3"))
                    binding?.tvTotalCount?.text = "${countdown}s后可以重新获取验证码"
                    // Each tick schedules the next one, which keeps the countdown going.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }
        private set

    override fun createPresenter(): StepPresenter = StepPresenter(this)
    var binding: ActivityChangePhoneStep2Binding? = null
        private set
    /**
     * binding is assigned only here, so every binding?. call made earlier does nothing.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChangePhoneStep2Binding.bind(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears queued ticks so none run against this activity's views after it is destroyed.
        timerHandler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        if (sourceType == 0) {
            navBar?.setTitle("旧手机号验证")
            binding?.tvNext?.text = "下一步"
        } else {
            navBar?.setTitle("绑定新手机号")
            binding?.tvNext?.text = "完成"
        }
        // The countdown starts on entry, so resend is blocked for about the first 60 s.
        timerHandler.sendEmptyMessageDelayed(1, 1000)
        // The number is masked by setMidPhone; a missing phone extra goes through getEmpty()
        // first.
        binding?.tvPhone?.text = "+86 ${setMidPhone(phone.getEmpty())}"
        // tvNext.isSelected is the flag the click handler checks: exactly 4 characters arms it,
        // and any other length disarms it.
        binding?.etCode?.setInputCompleteListener { _, result ->
            if (result.length == 4) {
                binding?.tvNext?.isSelected = true
                binding?.tvNext?.toSolidColor(colorRes(ColorRes.color_main), isRound = true)
            } else {
                binding?.tvNext?.isSelected = false
                binding?.tvNext?.toSolidColor(colorRes(ColorRes.color_main_40), isRound = true)
            }
        }
        binding?.tvNext?.toSolidColor(colorRes(ColorRes.color_main_40), isRound = true)
        binding?.tvNext?.setOnClickListener {
            if (it.isSelected) {
                if (sourceType == 0) {
                    // The screen advances only when toBooleanNonNull() of the result is true;
                    // otherwise it stays.
                    getPresenter().verifyLoginCode(binding?.etCode?.content.getEmpty()) { data ->
                        if (data.toBooleanNonNull()) {
                            startActivity(Intent(this, ChangePhoneStep3::class.java))
                        }
                    }
                } else {
                    getPresenter().bindTel(binding?.etCode?.content.getEmpty(), phone.getEmpty()) {
                        // The block continues only when the string it receives is null or empty.
                        if (it.isNullOrEmpty()) {
                            // run executes even when getUserInfo() returns null. In that case null
                            // goes to saveUserInfo, and login is still opened.
                            UserSession.getUserInfo()?.apply {
                                mobile = phone
                            }.run {
                                UserSession.saveUserInfo(this)
                                ARouterUtil.toLogin()
                            }
                        }
                    }
                }
            } else {
                showToast("请填写验证码")
            }
        }
        binding?.tvTotalCount?.setOnClickListener {
            // Taps while the countdown is still running are ignored.
            if (countdown <= 0) {
                if (sourceType == 0) {
                    getPresenter().sendLoginCode {
                        if (it.isNullOrEmpty()) {
                            // Resets to 60 and removes any queued tick before posting a new one.
                            // Without the removal, two chains could tick together and count down
                            // twice as fast.
                            countdown = 60
                            timerHandler.removeMessages(1)
                            timerHandler.sendEmptyMessageDelayed(1, 1000)
                        }
                    }
                } else {
                    getPresenter().sendAuthCode(phone.getEmpty()) {
                        if (it.isNullOrEmpty()) {
                            countdown = 60
                            timerHandler.removeMessages(1)
                            timerHandler.sendEmptyMessageDelayed(1, 1000)
                        }
                    }
                }
            }
        }
    }
}
