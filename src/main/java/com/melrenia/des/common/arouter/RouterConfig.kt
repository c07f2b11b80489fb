/*
 * Declares an ARouter provider through which shared code asks the implementing module for
 * fragments, intents, app values and UI actions it cannot reference directly.
 */
package com.melrenia.des.common.arouter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.model.H5ParamBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.MsgInfoBean
import com.melrenia.des.utils.PopPriorityBean

interface RouterConfig : IProvider {

    fun buildH5Fragment(h5ParamBean: H5ParamBean): BaseH5Fragment2<*>

    fun abi(): Boolean

    fun getCallActivityIntent(): Intent

    fun updateDndUser(userKey: String, isAdd: Boolean)

    fun loginAgain(activity: FragmentActivity, source: Int)

    fun onService(context: FragmentActivity, any: Any)

    fun registerPush()

    fun getCache(): Long
    /**
     * The return type is a nullable Int, so callers must handle getting no icon id back.
     * getShareIcon follows the same rule.
     */
    fun getLogoIcon(): Int?
    fun getShareIcon(): Int?

    fun getVersion(): Pair<Int, String>

    fun getBuglyID(): String

    fun isNotifyMsg(msgInfoBean: MsgInfoBean): Boolean

    fun getOaidString(): String

    /**
     * This is likewise an unnamed Pair, here of a Long and a String.
     */
    fun getBaiduADInfo(): Pair<Long, String>

    fun bottomShow(
        bottomType: Int,
        mMonitorDarkModeCallBean: JsCallBean,
        activity: FragmentActivity
    ):Boolean

    fun clipShow(activity: FragmentActivity, data: PopPriorityBean)

    fun checkToMainIndex(s: String): Int
}
