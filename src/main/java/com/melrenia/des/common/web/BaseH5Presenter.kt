/*
 * Runs the account and content requests behind a web page view. Each request is wrapped by
 * PresenterUtils.asyncError and run with execute, whose trailing lambda receives the parsed
 * result. WeChat login and binding both end in userinfo, which saves the profile to UserSession
 * before any view callback runs.
 */
package com.melrenia.des.common.web

import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.http.fetchUserInfo
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.common.model.LiveinfoBean
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.common.model.WechatResp
import com.melrenia.des.push.AliChannelUtils
import com.melrenia.des.utils.eventPost
import com.melrenia.des.utils.firstRegister
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.sendSubscribeByMap

open class BaseH5Presenter<T : BaseH5View>(view: T) : BasePresenter<T>(view) {

    /**
     * Asks for the profile with needAuth set to 1. The push account is bound and the profile saved
     * first, then the view's onLoginSuccess when isLogin is true, and onSuccess last with the same
     * bean.
     */
    fun userinfo(isLogin: Boolean = false, onSuccess: ((bean: UserInfoBean?) -> Unit)? = null) {
        PresenterUtils.asyncError<UserInfoBean>(fetchUserInfo(hashMapOf("needAuth" to "1"))).execute<UserInfoBean>(
            isShowState = false,
            isOnlyLoading = false,
        ) {
            AliChannelUtils.bindAccount()
            UserSession.saveUserInfo(it)
            if (isLogin) {
                (view as? BaseH5View)?.onLoginSuccess(it)
            }
            onSuccess?.invoke(it)
        }
    }

    fun sendSubscribe(url: String?, resp: WechatResp, onSuccess: () -> Unit) {
        val map = HashMap<String, String>().apply {
            put("templateId", resp.templateId.getEmpty())
            put("openId", resp.openId.getEmpty())
            put("scene", resp.scene.getEmpty())
            // A null url leaves qrcodeUrl out of the map, while the other three fields fall back
            // through getEmpty.
            url?.let { put("qrcodeUrl", it) }
        }
        map.sendSubscribeByMap {
            onSuccess()
        }
    }

    fun loginByWechat(msg: Any?) {
        // A null message sends no request.
        msg?.let {
            PresenterUtils.asyncError<UserInfoBean>(apiService().loginWeChatApp(HashMap<String, Any?>().apply {
                put("code", it)
            })).execute<UserInfoBean>(
                isShowState = true,
                isOnlyLoading = true,
            ) {
                it.firstRegister()
                // Passing true makes the view's onLoginSuccess the last step of WeChat login.
                userinfo(true)
            }.let { addSubscription(it) }
        }
    }

    fun bindWechat(msg: String?, onSuccess: () -> Unit) {
        // A null or empty code makes no request, so onSuccess is never called.
        if (!msg.isNullOrEmpty()) {
            PresenterUtils.asyncError<String>(apiService().bindAppWeChat(hashMapOf<String, Any?>("code" to msg))).execute<String>(
                isShowState = false,
                isOnlyLoading = true,
            ) {
                // The event, callback and toast wait until the refreshed profile has been saved.
                userinfo(false) {
                    eventPost(11)
                    onSuccess()
                    (view as? BaseH5View)?.showToast("绑定成功")
                }
            }
        }
    }

    fun getLiveInfo(liveConfigId: String, onSuccess: (bean: LiveinfoBean?) -> Unit) {
        PresenterUtils.asyncError<LiveinfoBean>(apiService().getCourseLiveInfo(hashMapOf("liveConfigId" to liveConfigId))).execute<LiveinfoBean>(
            isShowState = false,
            isOnlyLoading = true,
        ) {
            onSuccess(it)
        }.let { addSubscription(it) }
    }

}
