package com.brivonia.commontalk.arouter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.commontalk.util.launchMiniProgram
import com.brivonia.commontalk.util.loginWeChat
import com.brivonia.commontalk.util.openWeChatApp
import com.brivonia.commontalk.util.shareFromJsCall
import com.brivonia.commontalk.util.shareImage
import com.brivonia.commontalk.util.showShareDialog
import com.brivonia.commontalk.util.subscribeMessage
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.LoginByALiProvider
import com.melrenia.des.common.http.getApiService
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.toIntOrZero

/**
 * Registered under this ARouter path, so callers reach this provider by route rather than by
 * class.
 */
@Route(path = "/common/WzhLogin")
class AuthLoginProvider: LoginByALiProvider {
    override fun shareWechatPhotoByAuth(
        type: String?, thumbBmp: Bitmap, transaction: String?, contains: Boolean
    ) {
        shareImage(type, thumbBmp, transaction, contains)
    }

    override fun shareWechatDialog(
        mJsCallShareBean: JsCallShareBean,
        mActivity: FragmentActivity?,
        jsCallParamsBean: JsCallParamsBean?,
        onShareChose: ((Int) -> Unit)?
    ) {
        showShareDialog(mJsCallShareBean,mActivity, jsCallParamsBean, onShareChose)
    }

    override fun toWechatLoginByAuth(state: Int) {
        // Uses the application context, so login can start without a live activity.
        loginWeChat(BaseApplication.getContext(),state)
    }

    override fun onWechatShareByAuth(
        isSession: Boolean,
        mJsCallShareBaseBean: JsCallBean?,
        baseH5Fragment2: BaseH5Fragment2<*>?
    ) {
        shareFromJsCall(isSession,mJsCallShareBaseBean,baseH5Fragment2)
    }

    override fun toWechatSubscribeByAuth(secent: String?, postString: String?) {
        // Both arguments may be null here; they pass through toIntOrZero and getEmpty before
        // subscribeMessage sees them.
        subscribeMessage(secent.toIntOrZero(),postString.getEmpty())
    }

    override fun init(context: Context?) {

    }

    /**
     * The main page opens only when isProfessTalk() holds, but the login event is posted in every
     * case, even with null.
     */
    fun submitSuccess(it: UserInfoBean?) {
        if (isProfessTalk()) {
            ARouterUtil.toMainPage()
        }
        //通知登录完成
        eventPostLogin(it)
    }

    /**
     * Chained in order: decode, map, CheckLoginStep, NeedAuthStep, SaveUserStep. A step that
     * cannot continue emits a result with no data, and SaveUserStep stores only a non-null user.
     */
    override fun toLoginByALiToken(verifyToken: String) {
        //用一键登录token换取用户信息，再校验登录状态、请求授权并保存用户
        getApiService().loginByALiToken(mapOf("verifyToken" to verifyToken))
            .T(m4.a_2.c())
            .G(ToLoginByALiTokenDecode)
            .J(f4.a_2.a())
            .p(ToLoginByALiTokenErrorHandle(null))
            .G(ToLoginByALiTokenMap)
            .n(ToLoginByALiTokenOnError)
            .t(CheckLoginStep)
            .t(NeedAuthStep)
            .l(SaveUserStep)
            .J(f4.a_2.a())
            .Q({ result ->
                PresenterUtils.errorHandle(result)
                // Null data here means a step yielded no user, such as a non-"1" code in
                // NeedAuthStep.
                if (result.data != null) {
                    submitSuccess(result.data)
                } else {
                    // If no ALi login provider is registered, the failure is not reported
                    // anywhere.
                    ARouterUtil.getALiLoginProvider()?.onLoginFinish(false)
                }
            }, ToastErrorStep)
    }

    override fun lauchWechatByAuth(activity: Activity?) {
        openWeChatApp(activity)
    }

    override fun openMiniProgramByAuth(mJsCallShareBaseBean: JsCallBean?) {
        launchMiniProgram(mJsCallShareBaseBean)
    }


}
