/*
 * Edits the user's nickname. The field is filled from the session, and the nav bar's right button
 * becomes "保存". Pressing it sends a non-empty name to the presenter. The success callback writes
 * the same name into the stored user info, posts event 2860 and closes the screen.
 */
package com.brivonia.login_ali.setting

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.R.color as ColorRes
import com.brivonia.login_ali.R.layout as LayoutIds
import com.brivonia.login_ali.databinding.ActivityChangenameBinding
import com.melrenia.des.base.TitleActivity
import com.melrenia.des.common.UserSession
import com.melrenia.des.utils.colorRes
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.toIntOrZero

@Route(path = "/login/changeName")
class ChangeNameActivity : TitleActivity<StepPresenter>(), StepView {
    override fun getLayoutId() = LayoutIds.activity_changename
    var binding: ActivityChangenameBinding? = null
    // 創建一個標記位元，初始為啟用狀態

    var flag = true

    override fun createPresenter() = StepPresenter(this)

    override fun bindView(view: View) {
        super.bindView(view)
        binding = ActivityChangenameBinding.bind(view)
    }

    override fun initView() {
        binding?.etName?.setText(UserSession.getUserInfo()?.nickname)
        navBar?.setTitle("修改昵称")
        navBar?.setRightBtnText("保存")
        navBar?.tvNavbarRight?.setTextColor(colorRes(this, ColorRes.text_main))
        navBar?.tvNavbarRight?.textSize = 14f
        navBar?.setNavBarRightBtnListener {
            // A null length counts as 0, so a missing binding is treated like an empty field.
            // Names made only of spaces still pass.
            if(binding?.etName?.text?.length.toIntOrZero()>0){
                val name = binding?.etName?.text.toString()
                getPresenter().changeName(name, {
                    showToast("更新成功")
                    // The session is updated only in the success callback, with the nickname
                    // that was sent in the request.
                    val bean=UserSession.getUserInfo()
                    bean?.nickname=name
                    UserSession.saveUserInfo(bean)
                    // This is the same event code posted after a phone is bound. It is sent only
                    // after the session has been saved.
                    eventPost(2860)
                    finish()
                })
            }else showToast("没有输入昵称，请重新填写")

        }
    }

}
