package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getApiService
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.widget.dialog.ToastDialog
import io.reactivex.Observable as g_2
import io.reactivex.ObservableSource as h_2

object NeedAuthStep:(BaseResult<*>) -> h_2<out BaseResult<UserInfoBean>> {
    override fun invoke(result: BaseResult<*>): h_2<out BaseResult<UserInfoBean>> {
        // Only code "1" leads to the needAuth request. Any other code shows the message and emits
        // an empty result, which ends login as failed.
        return if (result.code=="1") {
            getApiService().needAuth(mapOf("needAuth" to "1")).T(m4.a_2.c())
                .G(NeedAuthDecode).J(f4.a_2.a())
                .p(NeedAuthErrorHandle(null))
                .G(NeedAuthMap)
                .n(NeedAuthOnError)
        } else {
            ToastDialog.show(result.message)
            g_2.F(BaseResult<UserInfoBean>())
        }
    }
}
