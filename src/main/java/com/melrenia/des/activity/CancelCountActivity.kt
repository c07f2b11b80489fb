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

    var binding: ActivityCancelUBinding? = null
        private set

    override val isLoadingShown: Boolean
        get(){
            return showLoading
        }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityCancelUBinding.a(view)
    }

    override fun createPresenter(): CancelPresenter {
        return CancelPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks so none run against this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initView() {
        navBar?.setTitle("注销帐号")
        binding?.c?.text = "注销后，您账号的所有信息&历史订单将全部清空，无法找回"
        // App type 3 gets the dark palette; any other value gets the light one.
        if (ARouterUtil.getAppType() == 3) {
            binding?.b?.setBackgroundColor(Color.parseColor("#FF2B374F"))
            binding?.d?.setTextColor(Color.WHITE)
            binding?.g?.setmCursorDrawable(DrawableResources.edit_cursor_shape_code_m)
            binding?.g?.setLineDefaultColor(colorRes(this, ColorResources.alpha_15_white))
            binding?.g?.setLineFocusColor(colorRes(this, ColorResources.alpha_70_white))
            binding?.e?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
        } else {
            binding?.b?.setBackgroundColor(Color.WHITE)
            binding?.d?.setTextColor(colorRes(this,ColorResources.text_main))
            binding?.g?.setmCursorDrawable(DrawableResources.edit_cursor_shape_code)
            binding?.g?.setLineFocusColor(colorRes(this, ColorResources.alpha_70_black))
            binding?.g?.setLineDefaultColor(colorRes(this, ColorResources.alpha_15_black))
            binding?.e?.setTextColor(Color.parseColor("#FF198ADD"))
        }
        val userInfo = UserSession.getUserInfo()
        var phone = getEmpty(userInfo?.mobile)
        phone = "+86 " + setMidPhone(phone)
        binding?.d?.text = phone
        binding?.g?.setInputCompleteListener { _: VerifyEditText?, s: String ->
            binding?.f?.setSelected(s.length == 4)
            if (s.length == 4) {
                binding?.f?.setTextColor(Color.WHITE)
                binding?.f?.defaultGradBg()
            } else {
                binding?.f?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
                binding?.f?.defaultGradBg(disabled = true)
            }
        }
        // Starts disabled, because the listener above only runs once input arrives.
        binding?.f?.setTextColor(colorRes(this,ColorResources.alpha_45_white))
        binding?.f?.defaultGradBg(disabled = true)
        binding?.f?.setOnClickListener { v: View ->
            if (v.isSelected) {
                val temp = TitltDialog("确认注销账号？", "注销后，您账号的所有信息&历史订单将全部清空，无法找回", "确定", "取消") { isConfirm ->
                    if (isConfirm) {
                        // On success the session is cleared, the login screen opens and this
                        // screen closes, in that order.
                        presenter?.close(binding?.g?.content) {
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
        binding?.e?.setOnClickListener { v: View? ->
            presenter?.sendLoginCode { result ->
                if (result.isNullOrEmpty()) {
                    // Reset on each successful send, so the first tick one second later shows 59.
                    count = 60
                    handler.sendEmptyMessageDelayed(0x01, 1000)
                }
            }
        }
    }

    var count = 60

    // Counts down the resend interval once per second.
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0x01 -> {
                    // Decrement before the check: from 60, after 60 ticks the count reaches 0, the
                    // resend text returns and no further tick is scheduled.
                    count -= 1
                    if (count == 0) {
                        binding?.e?.text = "重新获取验证码"
                        binding?.e?.setTextColor(Color.parseColor("#FF198ADD"))
                    } else {
                        binding?.e?.setTextColor(Color.parseColor("#ff969cb3"))
                        binding?.e?.text = "" + count + "s后可以重新获取验证码"
                        this.sendEmptyMessageDelayed(0x01, 1000)
                    }
                }
                else -> {}
            }
        }
    }

}
