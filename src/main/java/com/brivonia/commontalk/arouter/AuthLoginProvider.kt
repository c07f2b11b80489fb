/*
 * Registered with ARouter as a LoginByALiProvider that forwards share, login, subscribe, launch
 * and mini-program calls to util functions and handles one-click login and payment itself.
 * toLoginByALiToken runs a chain: the token request is decoded and error-handled, CheckLoginStep
 * and then NeedAuthStep may swap in follow-up requests, and SaveUserStep stores the user. The
 * subscriber then reports success or failure. payOrderByAli runs a PayTask on an IO thread and
 * posts the outcome as an event.
 */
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
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallShareBean
import com.melrenia.des.common.model.UserInfoBean
import com.alipay.sdk.app.PayTask
import com.melrenia.des.common.model.JsCallPayBean
import com.melrenia.des.common.model.JsPayStateBean
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.toJson
import io.reactivex.Observable
import com.melrenia.des.utils.eventPostLogin
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.toIntOrZero
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lookups through ARouter by this path get an instance of this class.
 */
@Route(path = "/common/WzhLogin")
class AuthLoginProvider: LoginByALiProvider {
    override fun shareWechatPhotoByAuth(
        type: String, thumbBmp: Bitmap?, transaction: String, contains: Boolean
    ) {
        // A null thumbnail ends the call here, so nothing is shared without an image.
        shareImage(type, thumbBmp ?: return, transaction, contains)
    }

    override fun shareWechatDialog(
        mJsCallShareBean: JsCallShareBean,
        mActivity: FragmentActivity,
        jsCallParamsBean: JsCallParamsBean,
        onShareChose: ((Int) -> Unit)
    ) {
        showShareDialog(mJsCallShareBean,mActivity, jsCallParamsBean, onShareChose)
    }

    override fun toWechatLoginByAuth(state: Int) {
        // Uses the application instance instead of an activity, so the call does not depend on a
        // screen being in front.
        loginWeChat(BaseApplication.getInstance(),state)
    }

    override fun onWechatShareByAuth(
        isSession: Boolean,
        mJsCallShareBaseBean: JsCallBean,
        baseH5Fragment2: BaseH5Fragment2<*>
    ) {
        shareFromJsCall(isSession,mJsCallShareBaseBean,baseH5Fragment2)
    }

    override fun toWechatSubscribeByAuth(secent: String, postString: String?) {
        // A null postString is passed on through getEmpty rather than as null.
        subscribeMessage(secent.toIntOrZero(),postString.getEmpty())
    }

    /**
     * Left empty because the class keeps no state that would need setup.
     */
    override fun init(context: Context?) {

    }

    /**
     * Home navigation happens only when isProfessTalk is true, but the login event is posted in
     * every case, even when the user is null.
     */
    fun submitSuccess(it: UserInfoBean?) {
        if (isProfessTalk()) {
            ARouterUtil.navigateToHome()
        }
        //通知登录完成
        eventPostLogin(it)
    }

    /**
     * Order matters: decode runs on IO, then error display and every later step run on the main
     * thread. doOnError only reports, so an error still reaches ToastErrorStep.
     */
    override fun toLoginByALiToken(verifyToken: String) {
        //用一键登录token换取用户信息，再校验登录状态、请求授权并保存用户
        apiService().loginByVerifyToken(hashMapOf("verifyToken" to verifyToken))
            .subscribeOn(Schedulers.io())
            .map(ToLoginByALiTokenDecode)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ToLoginByALiTokenErrorHandle(null))
            .map(ToLoginByALiTokenMap)
            .doOnError(ToLoginByALiTokenOnError)
            .flatMap(CheckLoginStep)
            .flatMap(NeedAuthStep)
            .doAfterNext(SaveUserStep)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                PresenterUtils.errorHandle(result)
                // A non-null user means every step succeeded. NeedAuthStep emits an empty result
                // on a non-"1" code, so that case lands in the else branch.
                if (result.data != null) {
                    submitSuccess(result.data)
                } else {
                    // Reports failure to the login provider so it can close or reset its flow.
                    ARouterUtil.getALiLoginProvider()?.onLoginFinish(false)
                }
            }, ToastErrorStep)
    }

    override fun lauchWechatByAuth(activity: Activity) {
        openWeChatApp(activity)
    }

    override fun loginByOneClick(jsCallBean: JsCallBean?) {
        // With no activity in front the call does nothing; the 0 is passed through unchanged.
        AppManager.topActivity()?.let { ARouterUtil.getALiLoginProvider()?.goLogin(it, 0) }
    }

    override fun payOrderByAli(jsCallBean: JsCallBean) {
        // A top activity is required because PayTask is built from it.
        val activity = AppManager.topActivity() ?: return
        // Missing params give a null payBean, so payV2 receives the string from getEmpty rather
        // than a null.
        val payBean = jsCallBean.params?.fromJson(JsCallPayBean::class.java)
        // payV2 blocks until the payment ends, so it runs off the main thread.
        Observable.fromCallable { PayTask(activity).payV2(payBean?.result.getEmpty(), true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                eventPost(6, JsPayStateBean().apply {
                    // The whole JS call is attached as JSON so the receiver can match the result
                    // to its request.
                    exData = jsCallBean.toJson()
                    // The raw map returned by payV2 is kept as it is.
                    map = result
                    // Success only when resultStatus is exactly "9000"; a missing key compares
                    // null and gives false.
                    isSuccess = result["resultStatus"] == "9000"
                })
            }, { LogUtils.loge(it, "payOrderByAli") })
    }

    override fun openMiniProgramByAuth(mJsCallShareBaseBean: JsCallBean) {
        // Passes the JS call through as it is, with no checks here.
        launchMiniProgram(mJsCallShareBaseBean)
    }


}
