package com.melrenia.des.activity

import android.content.Intent
import android.view.View
import com.melrenia.des.base.SampleActivity
import com.kdegrupo.kcr.baselibs.R.id as ViewIds
import com.kdegrupo.kcr.baselibs.R.layout as FragmentResources

/**
 * 账号与安全, opened from the settings page's security row: the way to the account deletion
 * (CancelCountActivity).
 */
class SecurityActivity : SampleActivity() {

    override fun getLayoutId(): Int = FragmentResources.activity_security

    override fun initView() {
        navBar?.setTitle("账号与安全")
        findViewById<View>(ViewIds.tv_security_cancel)?.setOnClickListener {
            startActivity(Intent(this, CancelCountActivity::class.java))
        }
    }
}
