/*
 * Declares an ARouter provider. Callers fetch the implementation through ARouter at run time, so
 * they compile only against this interface.
 */
package com.melrenia.des.common.arouter

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

interface ALiLoginProvider : IProvider {
    fun getMsgFragment():Fragment
    fun onALiLogin():Boolean
    fun initAuthSDK()
    fun checkEnvAvailable()
    fun goLogin(context: Activity, source: Int)
    fun onLoginFinish(isSuccess:Boolean)
    fun refreshMsgFragment(fg:Fragment)
    fun notifyAllRead(fg: Fragment)
    fun setAuthSDKInfo(info:String)
}
