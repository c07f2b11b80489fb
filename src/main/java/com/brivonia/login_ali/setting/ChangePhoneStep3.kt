/*
 * A screen that reads a new phone number and arms the send button once the field holds 11
 * non-space characters. On send, it asks StepPresenter to send a code to the stripped number and
 * then opens ChangePhoneStep2 in binding mode with that number.
 */
package com.brivonia.login_ali.setting

import android.content.Intent
import android.view.View

import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityChangePhoneStep3Binding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.fillIntentArguments
import com.melrenia.des.utils.toSolidColor
import com.melrenia.des.widget.listeners.OnTextWatcher

/**
 * ChangePhoneStep3
 */
class ChangePhoneStep3 : TitleActivity<StepPresenter>(), StepView {

    override fun getLayoutId() = LayoutIds.activity_change_phone_step3


    override fun createPresenter(): StepPresenter = StepPresenter(this)
    var binding: ActivityChangePhoneStep3Binding? = null
        private set
    /**
     * binding is set only here; all later view access is null-safe.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChangePhoneStep3Binding.bind(view)
    }

    override fun initView() {
        navBar?.setTitle("绑定新手机号")
        // Makes the number field focusable and focuses it on entry.
        binding?.tvPhone?.isFocusable = true
        binding?.tvPhone?.requestFocus()
        binding?.tvPhone?.addTextChangedListener(object : OnTextWatcher(){
            override fun afterTextChanged(text: String?) {
                // Exactly 11 characters, spaces not counted, arms the send button. isSelected is what the click handler
                // checks.
                if (text?.replace(" ", "")?.length == 11) {
                    binding?.tvSend?.isSelected = true
                    binding?.tvSend?.toSolidColor(colorRes(ColorRes.color_main), isRound = true)
                } else {
                    binding?.tvSend?.isSelected = false
                    binding?.tvSend?.toSolidColor(colorRes(ColorRes.color_main_40), isRound = true)
                }
            }

        })
        // Starts dimmed until the field holds 11 characters, spaces not counted.
        binding?.tvSend?.toSolidColor(colorRes(ColorRes.color_main_40), isRound = true)
        binding?.tvSend?.setOnClickListener {
            // Spaces are stripped before sending, so "123 4567 8901" becomes "12345678901",
            // matching the 11-character check.
            var tel = binding?.tvPhone?.text.toString().replace(" ", "")
            if (it.isSelected) {
                // The callback ignores its argument and opens ChangePhoneStep2 whenever it is
                // invoked.
                getPresenter().sendAuthCode(tel) {
                    val intent = Intent(this, ChangePhoneStep2::class.java)
                    // "soure" = 1 selects the bind-new-number path in ChangePhoneStep2; "phone"
                    // carries the stripped number.
                    fillIntentArguments(intent, arrayOf("phone" to tel, "soure" to 1))
                    startActivity(intent)
                }
            } else {
                // Shown when the field does not hold 11 non-space characters.
                showToast("请填写手机号")
            }
        }
    }

}
