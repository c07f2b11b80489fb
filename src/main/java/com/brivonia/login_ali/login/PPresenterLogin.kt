/*
 * Runs the login screen's biometric flow: it signs a request with a stored key and the current
 * time, sends it, then loads the user profile and saves it to the session. It tells the view that
 * login succeeded only after that. When isProfessTalk() is false, a consultant role and audit
 * check must also pass first. Requests go through PresenterUtils, which drives the view's loading
 * and result callbacks.
 */
package com.brivonia.login_ali.login

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.SecureStore
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.http.fetchUserInfo
import com.melrenia.des.common.model.PUserInfoCheckBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.push.AliChannelUtils
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.isProfessTalk
import com.melrenia.des.utils.md5
import com.melrenia.des.utils.spf
import date.DateUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PPresenterLogin(view: LoginView) : BasePresenter<LoginView>(view) {

    /**
     * The onSuccess callback runs on any error except code "2034". Code "2034" goes to the plain
     * navigateAfterLogin() instead.
     */
    fun checkConsultantLogin(onSuccess: () -> Unit) {
        PresenterUtils.execute<PUserInfoCheckBean>(
            view = this.view,
            observable = apiService().checkConsultantLogin(HashMap()),
            isShowLoading = false,
            onError = { result ->
                if (result?.code == "2034") {
                    view?.navigateAfterLogin()
                } else {
                    onSuccess()
                }
            },
            onSuccess = { data ->
                if (data?.role == "0") {
                    // Role "0" goes to navigateAfterLogin(1) until the audit passes (state "2"), then on to onSuccess.
                    if (data.auditState != "2") {
                        view?.navigateAfterLogin(1)
                    } else {
                        onSuccess()
                    }
                } else {
                    onSuccess()
                }
            }
        )
    }

    fun fingerOrFaceDelete(onSuccess: () -> Unit) {
        val map = HashMap<String, String>()
        map["force"] = "0"
        // The stored biometric user key is cleared before the request is sent. It stays cleared
        // whatever the server answers, and the empty onError adds no handling of its own.
        spf.putString("spf_biometric_userkey", null).commit()
        PresenterUtils.execute<Any>(
            view = this.view,
            observable = apiService().deleteFingerOrFace(map),
            isShowLoading = true,
            onError = { },
            onSuccess = { data ->
                onSuccess()
            }
        )
    }

    fun fingerOrFaceLogin(code: String, onSuccess: (Boolean) -> Unit) {
        // time truncated to whole seconds
        val timeMillis = System.currentTimeMillis() / 1000 * 1000
        val dateStr = getEmpty(DateUtils.formatMillisWithPattern(timeMillis, "yyyy-MM-dd HH:mm:ss"))
        val key = SecureStore.getString(SecureStore.key())
        // request signature: md5 of key, login type, time and biometric code
        val md5Secret = md5(getEmpty(key + "1" + timeMillis + code))
        val map = HashMap<String, String>()
        // This "1" is the same literal placed after the key in the signature, with no separators:
        // key, "1", timeMillis digits, code.
        map["type"] = "1"
        map["date"] = dateStr
        map["secret"] = md5Secret
        LogUtils.logd("timeStr=${dateStr}  1 $timeMillis ")
        view?.showLoading("")
        val publisher = PresenterUtils.asyncError<String>(
            apiService().loginFingerOrFace(map).subscribeOn(Schedulers.io()).onErrorReturnItem(""),
            this
        ).flatMap<BaseResult<out Any>> { result ->
            if (!(isProfessTalk() && result.code == "1")) {
                Observable.just(result)
            } else {
                getMqttServiceProvider()!!.checkLogin(HashMap()).let { call ->
                    PresenterUtils.asyncError<Any>(call.subscribeOn(Schedulers.io()).onErrorReturnItem(""))
                }
            }
        }
        val observableWithError = publisher?.observeOn(AndroidSchedulers.mainThread())
        // Both subscribe callbacks are empty, so all handling is done here in doOnNext.
        observableWithError?.doOnNext { resultData ->
            when {
                // On success the callback is not called. Success is reported later through
                // view.onLoginSuccess, after userinfo() completes.
                resultData.code == "1" -> {
                    userinfo()
                }
                else -> {
                    onSuccess(false)
                    view?.showMessage(getEmpty(resultData.message))
                }
            }
            // The loading indicator shown before the request is hidden after either branch.
            view?.hideLoading()
        }?.subscribe({ }, { })
    }

    fun userinfo() {
        PresenterUtils.execute<UserInfoBean>(
            view = this.view,
            observable = fetchUserInfo(hashMapOf("needAuth" to "1")),
            isShowLoading = true,
            onError = null,
            onSuccess = { userInfo ->
                AliChannelUtils.bindAccount()
                UserSession.saveUserInfo(userInfo)
                if (isProfessTalk()) {
                    view?.onLoginSuccess(userInfo)
                } else {
                    // The login-success callback is reached only if the consultant check calls its
                    // onSuccess. Role "0" before audit state "2", and error "2034", navigate away
                    // instead.
                    checkConsultantLogin {
                        view?.onLoginSuccess(userInfo)
                    }
                }
            }
        )
    }
}
