package com.brivonia.login_ali

import android.app.Activity
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.melrenia.des.utils.LogUtils

/**
 * 登录页之间的跳转: the email login and register screens, the login source passed on as
 * key_source_login.
 */
object LoginUtil {

    /** 邮箱登录 (其他登录方式) */
    fun start(activity: Activity, source: Int) {
        LogUtils.logd("LoginUtil start email login source=$source")
        ARouter.getInstance().build("/login/LogingEmail")
            .withInt("key_source_login", source)
            .navigation(activity)
    }

    /**
     * The email login's title: a tap opens the email register screen, the only way to reach it
     * (guess: the title stands for the "email account" entry).
     */
    fun bindAgreement(view: TextView, activity: Activity, source: Int) {
        view.setOnClickListener {
            ARouter.getInstance().build("/login/LogingEmailRegister")
                .withInt("key_source_login", source)
                .navigation(activity)
        }
    }
}
