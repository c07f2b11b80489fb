/*
 * Backs the settings screen: each method sends a request, mostly through PresenterUtils.execute,
 * and hands the result to a caller's callback or to the view inherited from BasePresenter. The
 * WeChat bind and unbind calls each chain a second request before reporting success. Logout runs
 * the MQTT disconnect and the logout request together and treats the user as logged out whatever
 * either returns. Avatar change is a two-step chain: a multipart upload, then an updateAvatar call
 * with the returned URL.
 */
package com.brivonia.login_ali.setting

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.base.BaseResult
import io.reactivex.functions.Consumer
import com.melrenia.des.common.Constants
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.http.getMqttServiceProvider
import com.melrenia.des.common.http.fetchUserInfo
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.UpLoadHelper
import com.melrenia.des.utils.getUpLoadService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import upload.MultipartBodyHelper
import upload.UploadProgressListener

class SettingPresenter constructor(mView: SettingView) : BasePresenter<SettingView>(mView) {
    /**
     * Runs without a loading indicator; a null body is dropped, so onSuccess only ever receives
     * non-null user info.
     */
    fun userinfo(onSuccess: (UserInfoBean) -> Unit) {
        PresenterUtils.execute<UserInfoBean>(
            fetchUserInfo(hashMapOf()),
            view,
            isShowLoading = false,
            onSuccess = { userInfo: UserInfoBean? -> userInfo?.let(onSuccess) }
        )
    }

    /**
     * onError is empty, so a failed unbind runs no callback here. After success, the caller's
     * onSuccess waits until userinfo returns a non-null user and receives no argument.
     */
    fun unbindWechat(onSuccess: () -> Unit) {
        PresenterUtils.execute(
            apiService().unbindAppWeChat(hashMapOf()),
            view,
            isShowLoading = true,
            onError = { },
            onSuccess = { _: String? ->
                userinfo { onSuccess() }
            }
        )
    }

    /**
     * msg is sent as the "code" field. On success the caller gets the user from
     * getLatestWechatUser, not the bind response string.
     */
    fun bindWechat(msg: String, onSuccess: (UserInfoBean) -> Unit) {
        PresenterUtils.execute(
            apiService().bindAppWeChat(hashMapOf("code" to msg)),
            view,
            isShowLoading = true,
            onSuccess = { _: String? -> getLatestWechatUser { userInfo -> onSuccess(userInfo) } }
        )
    }

    fun getLatestWechatUser(onSuccess: (UserInfoBean) -> Unit) {
        PresenterUtils.execute(
            apiService().getLatestWechatUser(hashMapOf()),
            view,
            isShowLoading = true,
            onSuccess = { userInfo: UserInfoBean? -> userInfo?.let(onSuccess) }
        )
    }

    /**
     * Sends the current version code as a string and the version name under "ve"; a null result
     * never reaches onSuccess.
     */
    fun getAppVersion(onSuccess: (APPVersionBean) -> Unit) {
        PresenterUtils.execute(
            apiService().checkAppUpdate(hashMapOf(
                "versionCode" to ARouterUtil.getVersionCode().toString(),
                "ve" to ARouterUtil.getVersionName()
            )),
            view,
            isShowLoading = false,
            onSuccess = { version: APPVersionBean? -> version?.let(onSuccess) }
        )
    }

    /**
     * The toast appears before the lookup starts; the loading indicator shown by execute is closed
     * in the onSuccess branches below.
     */
    fun getUpLoadFile() {
        view?.showToast("正在查找日志提交")
        addSubscription(
            PresenterUtils.execute(
                getUpLoadService().getLogFilePath(hashMapOf()),
                view,
                isShowLoading = true,
                onSuccess = { path: String? ->
                    // Upload the found log file, or report that there is nothing to submit
                    if (!path.isNullOrEmpty()) {
                        // Hiding the loading indicator is left to the lambda passed to postFile.
                        UpLoadHelper.postFile(path) { view?.hideLoading() }
                    } else {
                        view?.hideLoading()
                        view?.showToast("无日志提交，谢谢！")
                    }
                }
            )
        )
    }

    /**
     * 退出登录接口
     */
    fun logoutMqttdisconnect() {
        // Tells the MQTT service that this app client is disconnecting.
        val infraredMap: HashMap<String, String> = hashMapOf()
        infraredMap["eventType"] = "disconnect"
        infraredMap["mqttClientType"] = Constants.CLIENT_APP
        // This indicator is closed in doFinally. Both sources map errors to "", and a missing MQTT
        // provider falls back to just(""). So zip still emits and onLogoutSuccess runs even if
        // logout failed; the zip function ignores both values.
        view?.showLoading("")
        // Disconnect MQTT and log out together; failures of either request are ignored
        Observable.zip(
            getMqttServiceProvider()?.getMqttStatus(infraredMap)?.onErrorReturnItem("") ?: Observable.just(""),
            apiService().logoutUser(hashMapOf()).onErrorReturnItem(""),
            BiFunction<String, String, BaseResult<Any>> { t1, t2 -> BaseResult() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view?.onLogoutSuccess() }
            .doFinally { view?.hideLoading() }
            .subscribe({ }, { })
    }

    /**
     * The progress listener does nothing, and upload errors are swallowed by the empty error
     * consumer.
     */
    fun upLoad(file: File) {
        val body = MultipartBodyHelper.filesToMultipartBody(mutableListOf(file), object : UploadProgressListener {
            override fun onProgress(progress: Int) {
            }
        })
        // This subscription is not passed to addSubscription, unlike the avatar update it
        // triggers.
        getUpLoadService().uploadFile("wwyy/course/uploadFile", body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result: BaseResult<List<String>> ->
                    if (!result.data.isNullOrEmpty()) {
                        // Only the first returned URL is used; the view is updated with it once
                        // the server accepts the avatar change.
                        result.data?.firstOrNull()?.let { url ->
                            addSubscription(
                                PresenterUtils.execute(
                                    apiService().updateAvatar(hashMapOf("avatar" to url)),
                                    view,
                                    isShowLoading = true,
                                    onSuccess = { _: String? -> view?.updateAvatar(url) }
                                )
                            )
                        }
                    }
                }, Consumer { _: Throwable -> }
            )
    }
}
