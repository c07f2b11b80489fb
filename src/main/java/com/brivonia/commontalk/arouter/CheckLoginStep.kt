/*
 * A flatMap step that, when isProfessTalk is true and the code is "1", replaces the login result
 * with a check-login request decoded and mapped into BaseResult<TeacherWorkStatusBean>. Otherwise
 * the original result is passed on unchanged.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.isProfessTalk
import io.reactivex.Observable as g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableSource

object CheckLoginStep:(BaseResult<UserInfoBean>) -> ObservableSource<out BaseResult<*>>? {
    override fun invoke(result: BaseResult<UserInfoBean>): ObservableSource<out BaseResult<*>>? {
        // On this branch the emitted value no longer carries the login's UserInfoBean;
        // NeedAuthStep reads only its code and message.
        return if (isProfessTalk()&&result.code=="1") {
            getMqttServiceProvider()?.checkLogin(HashMap<String,String>())?.subscribeOn(Schedulers.io())
                ?.map(CheckLoginDecode)?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnNext(CheckLoginErrorHandle(null))
                ?.map(CheckLoginMap)
                ?.doOnError(CheckLoginOnError)
        } else {
            g_2.just(result)
        }
    }
}
