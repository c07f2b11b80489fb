/*
 * Route-registered provider that passes login state, login start, SDK setup and environment checks
 * to ManageLoginAli, and supplies FragmentMsg as the message screen.
 */
package com.brivonia.login_ali

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.login_ali.msg.FragmentMsg
import com.melrenia.des.common.arouter.ALiLoginProvider

/**
 * Registered under this ARouter path so callers can fetch the provider by route.
 */
@Route(path = "/login/AuthLogin")
class AuthLoginIProvider: ALiLoginProvider {
    override fun init(context: Context?) {
    }

    override fun onALiLogin(): Boolean {
        // An auth state above zero counts as logged in; zero or below does not.
        return ManageLoginAli.getAuthState() > 0
    }

    override fun goLogin(activity: Activity, soure: Int) {
        // Any exception from starting login is caught and dropped, so the caller is not told of
        // it.
        try {
            ManageLoginAli.goLogin(activity, soure)
        }catch (ignore: Exception){
        }
    }

    override fun getMsgFragment(): Fragment {
        return FragmentMsg()
    }

    override fun refreshMsgFragment(fragment: Fragment) {
        // Other fragment types are ignored, so only a fragment from getMsgFragment is refreshed.
        if(fragment is FragmentMsg){
            fragment.refresh()
        }
    }

    override fun notifyAllRead(fragment: Fragment) {
        if(fragment is FragmentMsg){
            fragment.markAllRead()
        }
    }

    override fun onLoginFinish(isLoginSuccess: Boolean) {
        ManageLoginAli.onLoginFinish(isLoginSuccess)
    }

    override fun initAuthSDK() {
        // The completion callback is empty, so the init result is not used here.
        ManageLoginAli.initAuthSDK { }
    }

    override fun setAuthSDKInfo(auth: String) {
        ManageLoginAli.setAuthSDKInfo(auth)
    }

    override fun checkEnvAvailable() {
        ManageLoginAli.checkEnvAvailable()
    }
}
