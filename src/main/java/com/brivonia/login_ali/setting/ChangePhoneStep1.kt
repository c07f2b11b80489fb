/*
 * Shows the current number masked and starts the phone change. A tap is refused for users whose
 * mobile is missing or equals openUserId. Otherwise the presenter is asked for a login code, and
 * its callback opens ChangePhoneStep2 with the unmasked number as the "phone" extra.
 */
package com.brivonia.login_ali.setting

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityChangePhoneStep1Binding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.fillIntentArguments
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toSolidColor

@Route(path = "/login/changeMobile")
class ChangePhoneStep1 : TitleActivity<StepPresenter>(), StepView {
    override fun getLayoutId() = LayoutIds.activity_change_phone_step1
    var binding: ActivityChangePhoneStep1Binding? = null
    // 創建一個標記位元，初始為啟用狀態

    var flag = true

    override fun createPresenter() = StepPresenter(this)

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChangePhoneStep1Binding.bind(view)
    }

    override fun initView() {
        navBar?.setTitle("更换手机号")
        val bean=UserSession.getUserInfo()
        val phone=getEmpty(bean?.mobile)
        // An 11-digit number such as "13812345678" shows as "+86 138****5678". A number of three
        // characters or fewer leaves the layout's own text in place.
        if(phone.length>3){
            val start=phone.substring(0,3)
            val end=phone.substring(phone.length-4,phone.length)
            binding?.tvPhone?.text="+86 " +start+"****"+end
        }
        binding?.tvChange?.toSolidColor(colorRes(this,ColorRes.color_main), isRound = true)
        binding?.tvChange?.setOnClickListener{
            //手机号为空，或手机号和openUserId相等，视为手机号登录用户，不允许解绑
            val userInfo=UserSession.getUserInfo()
            if(userInfo?.mobile==null || userInfo.mobile==userInfo.openUserId){
                showToast("手机登录用户不允许解绑手机")
                return@setOnClickListener
            }
            getPresenter().sendLoginCode {
                val intent = Intent(this, ChangePhoneStep2::class.java)
                // Passes the number captured when the view was set up, not the masked text.
                fillIntentArguments(intent, arrayOf("phone" to phone))
                startActivity(intent)
            }
        }
    }


}
