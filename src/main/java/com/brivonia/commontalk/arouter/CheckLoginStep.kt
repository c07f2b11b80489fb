package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.isProfessTalk
import io.reactivex.Observable as g_2
import io.reactivex.ObservableSource as h_2

object CheckLoginStep:(BaseResult<UserInfoBean>) -> h_2<out BaseResult<*>>? {
    override fun invoke(result: BaseResult<UserInfoBean>): h_2<out BaseResult<*>>? {
        // The check runs only for isProfessTalk() with code "1". Any other result is passed on
        // unchanged.
        return if (isProfessTalk()&&result.code=="1") {
            // A null MQTT provider makes this step return null instead of a stream.
            getMqttServiceProvider()?.checkLogin(HashMap<String,Any>())?.T(m4.a_2.c())
                ?.G(CheckLoginDecode)?.J(f4.a_2.a())
                ?.p(CheckLoginErrorHandle(null))
                ?.G(CheckLoginMap)
                ?.n(CheckLoginOnError)
        } else {
            g_2.F(result)
        }
    }
}
