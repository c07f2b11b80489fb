package com.brivonia.login_ali.setting

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.apiService
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty

/**
 * 绑定手机号: the SMS code to the new number, then the number bound with that code.
 */
class BindPhonePresenter(mView: BindPhoneView) : BasePresenter<BindPhoneView>(mView) {

    /**
     * 发送验证码; a failed send gives the button back (code "1016", a code still valid, counts as sent).
     */
    fun sendAuthCode(tel: String) {
        val parameters = HashMap<String, Any?>()
        parameters["mobile"] = tel
        addSubscription(PresenterUtils.execute<String>(apiService().getBindCode(parameters), view, onError = { base ->
            if (base?.code == "1016") {
                view?.showToast("验证码发送成功")
            } else {
                view?.resetGetCodeButton(if (base?.message.isNullOrEmpty()) "发送验证码失败，请重试" else base?.message.getEmpty())
            }
        }) {
            view?.showToast("验证码发送成功")
        })
    }

    /**
     * 绑定手机号
     * @param code 验证码
     * @param tel 手机号
     */
    fun bindTel(code: String, tel: String) {
        val params = HashMap<String, Any?>()
        params["mobile"] = tel
        params["code"] = code
        addSubscription(PresenterUtils.execute<String>(apiService().bindMobile(params), view, isShowLoading = true) {
            view?.onBindPhoneSuccess(tel)
        })
    }
}
