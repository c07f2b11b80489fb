/*
 * Runs the login screen's network flows: SMS-code, email and WeChat login, one-click pre-auth, and
 * email registration, binding, code sending and checking, and password reset. Each method builds a
 * string-keyed parameter map, calls an apiService endpoint through PresenterUtils, and reports
 * back either to the LoginView or to a callback the caller supplies. Successful logins lead into
 * loadUserInfo, which saves the user in UserSession and binds the push account. When isProfess()
 * holds, it also runs checkConsultantLogin before calling onLoginSuccess. Several requests are
 * registered with addSubscription, but the non-profess tel login, emailLogin, sendRegCode,
 * loadUserInfo and checkConsultantLogin subscribe without it.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.http.fetchUserInfo
import com.melrenia.des.common.model.PUserInfoCheckBean
import com.melrenia.des.common.model.PostClickBean
import com.melrenia.des.common.model.PreCodeBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.push.AliChannelUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.firstRegister
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfess
import com.melrenia.des.utils.isProfessTalk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class LoginPresenter(mView: LoginView) : BasePresenter<LoginView>(mView) {

    // ---------------------------------------------------------------------------------------------
    //  验证码登录相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 验证码登录，专业版与普通版走不同的接口
     */
    fun loginByTel(authCode: String, tel: String) {
        // The map is copied into a fresh HashMap at each call site, so the endpoint receives its
        // own instance rather than this map.
        val param = hashMapOf<String, Any>().apply {
            put("mobile", tel)
            put("code", authCode)
        }

        // Loading is shown before either branch. The profess branch hands it to execute with
        // isOnlyLoading = true, while the other branch hides it itself in doOnNext.
        view?.showLoading("")

        if (isProfess()) {
            // 专业版: 登录成功后加载用户信息
            addSubscription(
                PresenterUtils.execute<String>(
                    apiService().consultantAppLogin(HashMap(param)), view,
                    isOnlyLoading = true,
                    onSuccess = { loadUserInfo() }
                )
            )
        } else {
            // 普通版: 登录成功且为专业咨询版时，还需校验 MQTT 登录
            PresenterUtils.asyncError<UserInfoBean>(apiService().mobileLogin(HashMap(param)), this)
                .flatMap<BaseResult<out Any>> { result: BaseResult<UserInfoBean> ->
                    firstRegister(result.data)
                    // Only a successful login (code "1") on isProfessTalk triggers the MQTT
                    // checkLogin. Its result then replaces the login result, so the doOnNext below
                    // tests the checkLogin code, not the login code.
                    if (isProfessTalk() && result.code == "1") {
                        PresenterUtils.asyncError<Any>(getMqttServiceProvider()!!.checkLogin(HashMap()))
                    } else {
                        // Every other case passes the login result through unchanged. For example,
                        // a failed login with a code other than "1" reaches doOnNext, and its
                        // message is shown as a toast.
                        Observable.just(result)
                    }
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnNext { result ->
                    if (result.code == "1") {
                        // firstRegister has already run on the login data in flatMap, before the
                        // user info is loaded.
                        loadUserInfo()
                    } else {
                        view?.showToast(getEmpty(result.message))
                    }
                    // hideLoading runs for both outcomes, right after loadUserInfo is started or
                    // the toast is shown.
                    view?.hideLoading()
                }
                ?.subscribe({}, {})
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  邮箱登录相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 邮箱登录
     */
    fun emailLogin(email: String, psw: String, onSuccess: () -> Unit) {
        // On code "1" this method does not hide the loading itself; only the failure branch calls
        // hideLoading.
        view?.showLoading("")

        val param = hashMapOf(
            "email" to email,
            "psw" to psw
        )
        // doOnNext runs before the subscriber's onNext, so loadUserInfo is started before the
        // caller's onSuccess is invoked. Both steps check the same code "1".
        PresenterUtils.asyncError<String>(apiService().loginEmail(param), this)
            .doOnNext { result ->
                if (result.code == "1") {
                    loadUserInfo()
                } else {
                    view?.showToast(getEmpty(result.message))
                    view?.hideLoading()
                }
            }
            ?.subscribe(
                { result ->
                    if (result.code == "1") onSuccess.invoke()
                },
                {
                }
            )
    }

    // ---------------------------------------------------------------------------------------------
    //  邮箱重置密码相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 邮箱重置密码
     */
    fun emailResetPsw(email: String, code: String, newPsw: String, onSuccess: (Boolean) -> Unit) {
        val param = hashMapOf(
            "email" to email,
            "code" to code,
            "newPsw" to newPsw
        )
        // The two outcomes of execute map onto the Boolean callback: true on success, false on
        // error.
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().resetEmailPsw(param), view,
                onError = { onSuccess.invoke(false) },
                onSuccess = { onSuccess.invoke(true) }
            )
        )
    }

    // ---------------------------------------------------------------------------------------------
    //  邮箱注册相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 邮箱注册
     */
    fun emailRegister(email: String, psw: String, onSuccess: () -> Unit) {
        // onError is empty, so the caller's callback hears only about success and is never told
        // about a failure.
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().registerEmail(hashMapOf("email" to email, "psw" to psw)), view,
                onError = {},
                onSuccess = { onSuccess.invoke() }
            )
        )
    }

    // ---------------------------------------------------------------------------------------------
    //  邮箱检查相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 检查邮箱是否存在
     */
    fun emailCheckExist(email: String, onSuccess: (Boolean) -> Unit) {
        // The Boolean reports whether the request succeeded (success gives true, error gives
        // false); no field of the response body is read.
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().checkEmailExist(hashMapOf("email" to email)), view,
                onError = { onSuccess.invoke(false) },
                onSuccess = { onSuccess.invoke(true) }
            )
        )
    }

    /**
     * 邮箱绑定，psw 为空时不提交密码
     */
    fun emailBindEmail(email: String, code: String, psw: String? = null, onSuccess: (Boolean) -> Unit) {
        val param = hashMapOf(
            "email" to email,
            "code" to code
        )
        // The psw key is added only when it is non-null and non-empty, so an empty string is
        // treated the same as null.
        if (!psw.isNullOrEmpty()) {
            param["psw"] = psw
        }
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().bindEmail(param), view,
                onError = { onSuccess.invoke(false) },
                onSuccess = { onSuccess.invoke(true) }
            )
        )
    }

    /**
     * 邮箱发送验证码
     */
    fun emailSendCode(email: String, type: String = "1", onSuccess: (Boolean) -> Unit) {
        // No onError is passed, so the callback is only ever invoked with true. type defaults to
        // "1" when the caller omits it.
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().sendEmailCode(hashMapOf("email" to email, "type" to type)), view,
                onSuccess = { onSuccess.invoke(true) }
            )
        )
    }

    /**
     * 邮箱校验验证码
     */
    fun emailCheckSendCode(email: String, type: String, code: String, onSuccess: (Boolean) -> Unit) {
        // Same pattern as the reset and bind calls: success gives true, error gives false.
        addSubscription(
            PresenterUtils.execute<Any>(
                apiService().checkEmailSendCode(hashMapOf("email" to email, "type" to type, "code" to code)), view,
                onError = { onSuccess.invoke(false) },
                onSuccess = { onSuccess.invoke(true) }
            )
        )
    }

    /**
     * 获取一键登录预授权信息，失败时回调 null
     */
    fun requestPreAuthInfo(mobile: String, onSuccess: (PreCodeBean?) -> Unit) {
        val params = hashMapOf("mobile" to mobile)
        // On error the server message is shown and null is passed on, so callers must handle a
        // null PreCodeBean.
        addSubscription(
            PresenterUtils.execute<PreCodeBean>(
                apiService().getArticlePreAuthInfo(params), view,
                onError = {
                    view?.showMessage(getEmpty(it?.message))
                    onSuccess(null)
                },
                onSuccess = { onSuccess(it) }
            )
        )
    }

    /**
     * 微信登录
     */
    fun loginByWechat(msg: Any?) {
        // A null msg does nothing: no request, no loading and no view callback. A non-null msg is
        // sent unchanged as the "code" value.
        if (msg != null) {
            val tempParam = hashMapOf<String, Any>().apply {
                put("code", msg)
            }
            // The returned bean goes through firstRegister before loadUserInfo fetches the full
            // profile.
            addSubscription(
                PresenterUtils.execute<UserInfoBean>(
                    apiService().loginWeChatApp(HashMap(tempParam)), view,
                    isShowLoading = true,
                    onSuccess = { bean ->
                        firstRegister(bean)
                        loadUserInfo()
                    }
                )
            )
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendRegCode(clickViewBean: PostClickBean, mobile: String, onSuccess: (Boolean) -> Unit) {
        // Some error codes are not treated as failures. "904" continues into loadUserInfo as if
        // logged in, and "1016" is handled like success. Any other error reports false and shows
        // the message.
        PresenterUtils.execute<Any>(
            apiService().sendRegCode(clickViewBean, hashMapOf("mobile" to mobile)), view,
            onError = {
                if (it?.code == "904") {
                    loadUserInfo()
                } else if (it?.code == "1016") {
                    onSuccess.invoke(true)
                    // Both the "1016" path and the success path invoke the callback with true and
                    // then call onLoginFailed on the view.
                    view?.onLoginFailed()
                } else {
                    onSuccess.invoke(false)
                    view?.showMessage(getEmpty(it?.message))
                }
            },
            onSuccess = {
                onSuccess.invoke(true)
                view?.onLoginFailed()
            }
        )
    }

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        // needAuth is sent as "1". On success, the order is: save the session, bind the push
        // account, then decide whether the consultant check must run before onLoginSuccess.
        PresenterUtils.execute<UserInfoBean>(
            fetchUserInfo(hashMapOf("needAuth" to "1")), view,
            onSuccess = { bean ->
                UserSession.saveUserInfo(bean)
                AliChannelUtils.bindAccount()
                if (isProfess()) {//专业版需先检查咨询师登录状态
                    // onLoginSuccess is deferred until checkConsultantLogin calls back. If that
                    // check navigates away instead, onLoginSuccess is never called.
                    checkConsultantLogin {
                        view?.onLoginSuccess(bean)
                    }
                } else {
                    view?.onLoginSuccess(bean)
                }
            }
        )
    }

    /**
     * 检查咨询师登录状态，通过后回调 onSuccess
     */
    fun checkConsultantLogin(onSuccess: () -> Unit) {
        // Possible outcomes: error code "2034" calls navigateAfterLogin() with no argument, and
        // any other error continues. A success with role "0" and auditState other than "2" calls
        // navigateAfterLogin(1). role "0" with auditState "2" continues, and any other role or a
        // null bean continues too.
        PresenterUtils.execute<PUserInfoCheckBean>(
            apiService().checkConsultantLogin(HashMap()), view,
            onError = {
                if (it?.code == "2034") {
                    view?.navigateAfterLogin()
                } else {
                    onSuccess.invoke()
                }
            },
            onSuccess = { bean ->
                if (bean?.role == "0") {
                    // Reaching this line means bean?.role == "0" matched, so bean is non-null here
                    // and auditState can be read without a safe call.
                    if (bean.auditState != "2") {//审核未通过
                        view?.navigateAfterLogin(1)
                    } else {
                        onSuccess.invoke()
                    }
                } else {
                    onSuccess.invoke()
                }
            }
        )
    }

}
