/*
 * Runs the account-cancellation screen, where the user requests a code, enters it and confirms
 * before the account is closed. initView styles the views by app type, shows the masked phone
 * number and wires the listeners. The verify input's completion listener sets the confirm button's
 * selected state, which the click handler then uses as its enabled flag. A confirmed dialog passes
 * the entered code to the presenter's close, whose callback logs out, routes to login and
 * finishes. A code request that succeeds starts a 60-second countdown on the main-thread handler,
 * which onDestroy clears.
 */
package com.melrenia.des.activity

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.kdegrupo.kcr.baselibs.databinding.ActivityCancelUBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.defaultGradBg
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.logout
import com.melrenia.des.utils.setMidPhone
import com.melrenia.des.widget.dialog.TitltDialog
import com.melrenia.des.widget.views.verify.VerifyEditText
import com.kdegrupo.kcr.baselibs.R.color as ColorResources
import com.kdegrupo.kcr.baselibs.R.drawable as DrawableResources
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources

class CancelCountActivity : TitleActivity<CancelPresenter>(), CancelView {

    private val layoutRes: Int = FragmentResources.activity_cancel_u
    private val showLoading: Boolean = true

    /**
     * Assigned only in bindView, so it is null before that and every access goes through safe
     * calls.
     */
    var binding: ActivityCancelUBinding? = null
        private set

    override fun isLoadingShown(): Boolean {
            return showLoading
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityCancelUBinding.bind(view)
    }

    override fun createPresenter(): CancelPresenter {
        return CancelPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown tick so the handler stops updating this activity's views
        // once it is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        navBar?.setTitle("注销帐号")
        binding?.tvCancelTip?.text = "注销后，您账号的所有信息&历史订单将全部清空，无法找回"
        // Only app type 3 gets the first set of colours and cursor drawable; every other value
        // falls into the else branch.
        if (ARouterUtil.getAppType() == 3) {
            binding?.linCancelRoot?.setBackgroundColor(Color.parseColor("#FF2B374F"))
            binding?.tvCancelPhone?.setTextColor(Color.WHITE)
            binding?.verifyCancel?.setmCursorDrawable(DrawableResources.edit_cursor_shape_code_m)
            binding?.verifyCancel?.setLineDefaultColor(colorRes(this, ColorResources.alpha_15_white))
            binding?.verifyCancel?.setLineFocusColor(colorRes(this, ColorResources.alpha_70_white))
            binding?.tvCancelCode?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
        } else {
            binding?.linCancelRoot?.setBackgroundColor(Color.WHITE)
            binding?.tvCancelPhone?.setTextColor(colorRes(this,ColorResources.text_main))
            binding?.verifyCancel?.setmCursorDrawable(DrawableResources.edit_cursor_shape_code)
            binding?.verifyCancel?.setLineFocusColor(colorRes(this, ColorResources.alpha_70_black))
            binding?.verifyCancel?.setLineDefaultColor(colorRes(this, ColorResources.alpha_15_black))
            binding?.tvCancelCode?.setTextColor(Color.parseColor("#FF198ADD"))
        }
        val userInfo = UserSession.getUserInfo()
        var phone = getEmpty(userInfo?.mobile)
        // The number is passed through setMidPhone and prefixed with "+86 " before it is shown.
        phone = "+86 " + setMidPhone(phone)
        binding?.tvCancelPhone?.text = phone
        // Selected is true only when the entered text is exactly 4 characters long; any other
        // length restores the disabled look.
        binding?.verifyCancel?.setInputCompleteListener { _: VerifyEditText?, s: String ->
            binding?.tvCancelSure?.setSelected(s.length == 4)
            if (s.length == 4) {
                binding?.tvCancelSure?.setTextColor(Color.WHITE)
                binding?.tvCancelSure?.defaultGradBg()
            } else {
                binding?.tvCancelSure?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
                binding?.tvCancelSure?.defaultGradBg(disabled = true)
            }
        }
        // Starts in the disabled look, and selected stays false until the input listener reports 4
        // characters.
        binding?.tvCancelSure?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
        binding?.tvCancelSure?.defaultGradBg(disabled = true)
        binding?.tvCancelSure?.setOnClickListener { v: View ->
            if (v.isSelected) {
                val temp = TitltDialog("确认注销账号？", "注销后，您账号的所有信息&历史订单将全部清空，无法找回", "确定", "取消") { isConfirm ->
                    if (isConfirm) {
                        // The callback logs out with false, opens login and finishes this screen,
                        // in that order.
                        getPresenter().close(binding?.verifyCancel?.content) {
                            logout(false)
                            ARouterUtil.toLogin(this@CancelCountActivity)
                            finish()
                        }
                    }
                }
                temp.show(supportFragmentManager)
            } else {
                showToast("请填写验证码")
            }
        }
        binding?.tvCancelCode?.setOnClickListener { v: View? ->
            getPresenter().sendLoginCode { result ->
                if (result.isNullOrEmpty()) {
                    count = 60
                    // Removing pending ticks before scheduling one keeps a repeated tap from
                    // running two countdown chains that would each decrement count.
                    handler.removeMessages(0x01)
                    handler.sendEmptyMessageDelayed(0x01, 1000)
                }
            }
        }
    }

    /**
     * Shared by the click listener, which resets it, and the handler, which decrements it once per
     * tick.
     */
    var count = 60

    // Counts down the resend interval once per second.
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0x01 -> {
                    // Starting from 60, the first tick after one second shows 59, and the sixtieth
                    // tick reaches 0. That last tick shows the resend text and does not
                    // reschedule, which ends the chain.
                    count -= 1
                    if (count == 0) {
                        binding?.tvCancelCode?.text = "重新获取验证码"
                        binding?.tvCancelCode?.setTextColor(Color.parseColor("#FF198ADD"))
                    } else {
                        binding?.tvCancelCode?.setTextColor(Color.parseColor("#ff969cb3"))
                        binding?.tvCancelCode?.text = "" + count + "s后可以重新获取验证码"
                        this.sendEmptyMessageDelayed(0x01, 1000)
                    }
                }
                else -> {}
            }
        }
    }

}
