/*
 * Wraps account-setting server calls (nickname change, bind-code sending, phone rebinding,
 * login-code send and check) for a StepView. Each method puts its arguments into a HashMap, passes
 * the matching apiService request to PresenterUtils.execute with success and error lambdas, and
 * reports through view messages plus a caller callback. Callbacks taking errorMsg get null on
 * success and the shown error text on failure.
 */
package com.brivonia.login_ali.setting

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.apiService
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty

class StepPresenter(mView: StepView) : BasePresenter<StepView>(mView) {


    /**
     * 更换名字
     */
    fun changeName(nickname: String, OnSuccess: () -> Unit) {
        val map = HashMap<String, Any?>()
        map["nickname"] = nickname
        // Only onSuccess is given here, so errors fall to PresenterUtils' own handling and the
        // caller's OnSuccess runs only on success; the returned disposable is passed to
        // addSubscription.
        val disposable = PresenterUtils.execute<String>(
            apiService().updateNickname(map),
            onSuccess = {
                OnSuccess.invoke()
            },
            view = view
        )
        addSubscription(disposable)
    }


    /**
     * 发送验证码
     */
    fun sendAuthCode(tel: String, onSuccess: (errorMsg: String?) -> Unit) {
        val parameters = HashMap<String, Any?>()
        parameters["mobile"] = tel
        PresenterUtils.execute<String>(
            apiService().getBindCode(parameters),
            onError = { base ->
                if (base?.code == "1016") {
                    // An error reply with code "1016" takes the same path as a real success: the
                    // success message is shown and null is passed on.
                    view?.showMessage("验证码发送成功")
                    onSuccess.invoke(null)
                } else {
                    // A null or empty server message becomes the fixed retry text; otherwise
                    // getEmpty(base?.message) supplies it, so a reply with message "" still yields
                    // the fallback.
                    val msg = if (base?.message.isNullOrEmpty()) "发送验证码失败，请重试" else getEmpty(base?.message)
                    view?.showMessage(msg)
                    // The same text shown to the user is handed to the caller, and a non-null
                    // value marks the send as failed.
                    onSuccess.invoke(msg)
                }
            },
            onSuccess = {
                view?.showMessage("验证码发送成功")
                onSuccess.invoke(null)
            },
            view = view
        )
    }
    /**
     * 绑定手机号
     * @param code 验证码
     * @param tel 手机号
     */
    fun bindTel(
        code: String,
        tel: String,
        onSuccess: (errorMsg: String?) -> Unit,
    ) {
        val params = HashMap<String, Any?>()
        params["mobile"] = tel
        // The new mobile and its verification code go in one request.
        params["code"] = code
        PresenterUtils.execute<String>(
            apiService().changeBindMobile(params),
            onError = { base ->
                val msg = if (base?.message.isNullOrEmpty()) "绑定失败，请重试" else getEmpty(base?.message)
                view?.showMessage(msg)
                onSuccess.invoke(msg)
            },
            onSuccess = {
                view?.showMessage("更换绑定手机成功")
                onSuccess.invoke(null)
            },
            view = view
        )
    }

    /**
     * 发送登录验证码
     */
    fun sendLoginCode(onSuccess: (errorMsg: String?) -> Unit) {
        // The map stays empty, so no number is sent, unlike sendAuthCode.
        val parameters = HashMap<String, Any?>()
        PresenterUtils.execute<String>(
            apiService().sendLoginCode(parameters),
            onError = { base ->
                if (base?.code == "1016") {
                    view?.showMessage("验证码发送成功")
                    onSuccess.invoke(null)
                } else {
                    val msg = if (base?.message.isNullOrEmpty()) "发送验证码失败，请重试" else getEmpty(base?.message)
                    // The caller is notified before the message is shown, the reverse of the order
                    // in sendAuthCode.
                    onSuccess.invoke(msg)
                    view?.showMessage(msg)
                }
            },
            onSuccess = {
                view?.showMessage("验证码发送成功")
                onSuccess.invoke(null)
            },
            view = view
        )
    }

    /**
     * 校验登录验证码
     */
    fun verifyLoginCode(code: String, onSuccess: (isSuccess: Boolean) -> Unit) {
        val parameters = HashMap<String, Any?>()
        parameters["code"] = code
        // The reply reduces to a Boolean; on error the server message is shown through getEmpty
        // with no fallback text, then false is passed.
        PresenterUtils.execute<String>(
            apiService().verifyLoginCode(parameters),
            onError = { base ->
                view?.showMessage(getEmpty(base?.message))
                onSuccess.invoke(false)
            },
            onSuccess = {
                onSuccess.invoke(true)
            },
            view = view
        )
    }


}
