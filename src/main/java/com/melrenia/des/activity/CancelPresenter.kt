/*
 * Presenter for an account-cancellation screen that requests a verification code and then submits
 * a close-account request with that code. Both requests run through PresenterUtils.execute with a
 * loading indicator, and addSubscription registers each one. sendLoginCode reports back with null
 * on success or a message on failure.
 */
package com.melrenia.des.activity

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.apiService
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getEmpty

class CancelPresenter(mView: CancelView) : BasePresenter<CancelView>(mView) {

    /**
     * 发送验证码
     */
    fun sendLoginCode(onSuccess: (sendState: String?) -> Unit) {

        // The code request carries no parameters, so the map goes out empty.
        val params: HashMap<String, Any?> = HashMap<String, Any?>()

        // When the error message is null or empty, the fixed failure text is used instead, and the
        // same text goes to both the callback and a toast.
        addSubscription(PresenterUtils.execute<String>(apiService()
            .sendLoginCode(params), view, isShowLoading = true, onError = {
                onSuccess(
                    if (it?.message.isNullOrEmpty()) "发送验证码失败，请重试" else it?.message.getEmpty()
                )
                view?.showToast(
                    if (it?.message.isNullOrEmpty()) "发送验证码失败，请重试" else it?.message.getEmpty()
                )
            }) {
                view?.showToast("验证码发送成功")
                onSuccess(null)
            })
    }

    /**
     * 注销账号
     */
    fun close(
        code:String?,
        onSuccess: (modifyState: String?) -> Unit
    ) {

        val params: HashMap<String, String> = HashMap<String, String>()
        // The code is added only when it is non-null, so a null code sends an empty map.
        code?.let {  params["code"] = it }

        addSubscription(PresenterUtils.execute<String>(apiService()
            .closeUser(params), view, isShowLoading = true, onError = {
            }) {
                // The callback is reached only on success and always receives null.
                onSuccess(null)
            })
    }
}
