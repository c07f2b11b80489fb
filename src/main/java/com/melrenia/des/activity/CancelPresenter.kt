package com.melrenia.des.activity

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.getHttpService
import com.melrenia.des.utils.getEmpty

class CancelPresenter(mView: CancelView) : BasePresenter<CancelView>(mView) {

    /**
     * 发送验证码
     */
    fun sendLoginCode(onSuccess: (sendState: String?) -> Unit) {

        val params: MutableMap<String, Any?> = HashMap<String, Any?>()

        getHttpService()
            .sendCode(params)
            .execute({
                // The caller gets a non-null text here, falling back to a fixed retry message when
                // the response has none; null is passed only from the second callback.
                onSuccess(
                    if (it.message.isNullOrEmpty()) "发送验证码失败，请重试" else it.message.getEmpty()
                )
                (mView as CancelView?)?.showToast(
                    if (it.message.isNullOrEmpty()) "发送验证码失败，请重试" else it.message.getEmpty()
                )
            }, {
                (mView as CancelView?)?.showToast("验证码发送成功")
                onSuccess(null)
            }, true, mView as CancelView?)
    }

    /**
     * 注销账号
     */
    fun close(
        code:String?,
        onSuccess: (modifyState: String?) -> Unit
    ) {

        val params: MutableMap<String, String> = HashMap<String, String>()
        // A null code leaves the "code" key out of the request entirely.
        code?.let {  params["code"] = it }

        getHttpService()
            .cancelAccount(params)
            .execute({
            }, {
                // The first callback is empty, so onSuccess runs only in this branch.
                onSuccess(null)
            }, true, mView as CancelView?)
    }
}
