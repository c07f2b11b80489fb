package com.brivonia.login_ali.setting

import com.google.gson.Gson
import com.melrenia.des.base.BasePresenter
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.NotifySettingBean
import com.melrenia.des.common.model.PostNotifySettingBean
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getSpf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 推送通知设置: the user's push switches kept on the server, and the personalised-recommendation
 * switch.
 */
class NotifyPresenter(mView: NotifySettingView) : BasePresenter<NotifySettingView>(mView) {

    /**
     * 获取通知设置; onResult gets null when the request fails.
     */
    fun loadNotifySetting(onResult: (NotifySettingBean?) -> Unit) {
        addSubscription(PresenterUtils.execute<NotifySettingBean>(
            apiService().getNoticeSettings(hashMapOf()), view, onError = { onResult(null) }
        ) { onResult(it) })
    }

    /**
     * 修改通知设置: only the switches set on bean.settings change on the server.
     */
    fun postNotifySetting(bean: PostNotifySettingBean) {
        val body = Gson().toJson(bean).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        addSubscription(PresenterUtils.execute<String>(apiService().updateNoticeSettings(body), view) { })
    }

    /**
     * 个性化推荐: the switch's stored state (spf_push_own, on by default) sent to the server.
     */
    fun updateNotifySetting() {
        val open = getSpf().getBoolean("spf_push_own", true)
        val params = hashMapOf<String, Any?>("PERSONALIZED_RECOMMEND" to if (open) 1 else 0)
        addSubscription(PresenterUtils.execute<String>(apiService().postPersonalizedRecSetting(params), view) { })
    }
}
