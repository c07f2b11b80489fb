/*
 * Declares an ARouter provider. Its methods take web-page call beans (JsCallBean,
 * JsCallParamsBean, JsCallShareBean), a BaseH5Fragment2 or an Activity, so page requests reach the
 * implementing module without a compile-time dependency on it.
 */
package com.melrenia.des.common.arouter

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallShareBean

interface LoginByALiProvider : IProvider {
    fun toWechatLoginByAuth(state:Int)
    fun toLoginByALiToken(verifyToken: String)
    fun lauchWechatByAuth(activity: Activity)
    /**
     * The choice comes back to onShareChose as an Int, whereas shareWechatPhotoByAuth and
     * onWechatShareByAuth take isSession as a Boolean.
     */
    fun shareWechatDialog(
        mJsCallShareBean: JsCallShareBean,
        mActivity: FragmentActivity,
        jsCallParamsBean: JsCallParamsBean,
        onShareChose: ((isSession: Int) -> Unit)
    )

    /**
     * thumbBmp may be null, so implementations must cope with no thumbnail.
     */
    fun shareWechatPhotoByAuth(
        type: String,
        thumbBmp: Bitmap?,
        transaction: String,
        isSession: Boolean
    )

    /**
     * postString defaults to null for every implementation.
     */
    fun toWechatSubscribeByAuth(secten: String,postString: String?=null)
     fun onWechatShareByAuth(
        isSession: Boolean,
        mJsCallShareBaseBean: JsCallBean,
        baseH5Fragment2: BaseH5Fragment2<*>
    )
    fun openMiniProgramByAuth(mJsCallShareBaseBean: JsCallBean)

    /** 一键登录: the carrier's one-tap sign-in. */
    fun loginByOneClick(jsCallBean: JsCallBean?)

    /** 支付宝支付: the result comes back to the page as the pay-state event (6). */
    fun payOrderByAli(jsCallBean: JsCallBean)
}
