/*
 * A flatMap step that fetches user info with needAuth=1 when the previous code is "1". Any other
 * code shows the message and emits an empty result, so the subscriber sees null data and reports
 * failure.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.http.fetchUserInfo
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.widget.dialog.ToastDialog
import io.reactivex.Observable as g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableSource

object NeedAuthStep:(BaseResult<*>) -> ObservableSource<out BaseResult<UserInfoBean>> {
    override fun invoke(result: BaseResult<*>): ObservableSource<out BaseResult<UserInfoBean>> {
        // The previous result may be a login or a check-login result; only its code is compared.
        return if (result.code=="1") {
            fetchUserInfo(hashMapOf("needAuth" to "1")).subscribeOn(Schedulers.io())
                .map(NeedAuthDecode).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NeedAuthErrorHandle(null))
                .map(NeedAuthMap)
                .doOnError(NeedAuthOnError)
        } else {
            // The failure message is toasted here because the emitted result carries none.
            ToastDialog.show(result.message)
            g_2.just(BaseResult<UserInfoBean>())
        }
    }
}
