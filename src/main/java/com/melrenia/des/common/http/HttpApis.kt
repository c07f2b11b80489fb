package com.melrenia.des.common.http

import com.alibaba.android.arouter.launcher.ARouter
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.arouter.MqttServiceProvider
import com.melrenia.des.common.model.MqttConfigBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.PresenterUtils
import com.melrenia.des.utils.getSpf
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * The app server's Retrofit services, made once from HttpBase.
 */
private val apiService2: ApiService2 by lazy { HttpBase.instance.retrofit.create(ApiService2::class.java) }
private val zixunApiService: ZixunApiService by lazy { HttpBase.instance.retrofit.create(ZixunApiService::class.java) }

fun apiService(): ApiService2 = apiService2

/**
 * The practice (dptrain) record and video endpoints PraticeResultModel reads; they are ApiService2's.
 */
fun downloadApi(): ApiService2 = apiService2

/**
 * The consultation (zixun) endpoints that HttpMqttCommonService hands on.
 */
fun commonApi(): ZixunApiService = zixunApiService

/**
 * The chat service of this app (HttpMqttService, /commontalk/mqttservicetalk); null until ARouter
 * knows it.
 */
fun getMqttServiceProvider(): MqttServiceProvider? =
    ARouter.getInstance().build("/commontalk/mqttservicetalk").navigation() as MqttServiceProvider?

/**
 * The logged-in user's info (needAuth "1" asks the server to check the token).
 */
fun fetchUserInfo(parammap: HashMap<String, String>): Observable<String> = apiService().getTalkingUserInfo(parammap)

/**
 * Reports a conversion (e.g. a purchase and its amount) to the ad platform through the server.
 */
fun reportConversion(event: String, value: String, type: String) {
    apiService().sendOppoConvertData(hashMapOf("event" to event, "value" to value, "type" to type))
        .subscribeOn(Schedulers.io())
        .subscribe({ LogUtils.logd("reportConversion $event $it") }, { LogUtils.loge(it, "reportConversion") })
}

/**
 * How the user signed up ("2": by WeChat), kept for the reports.
 */
fun setRegisterType(type: String) {
    getSpf().putString("spf_register_type", type).commit()
}

/**
 * Starts the live message channel for the logged-in user: the MQTT config from the server, then
 * the client built by the MQTT provider. onResult tells whether a config came back.
 */
fun initMqtt(onResult: ((Boolean) -> Unit)? = null) {
    val request = getMqttServiceProvider()?.getMqttConfig(HashMap())
    if (request == null) {
        onResult?.invoke(false)
        return
    }
    PresenterUtils.asyncError<MqttConfigBean>(request).subscribe({
        val config = it.data
        if (it.code == "1" && config != null) ARouterUtil.getMqttProvider()?.buildClient(config)
        onResult?.invoke(it.code == "1" && config != null)
    }, {
        LogUtils.loge(it, "initMqtt")
        onResult?.invoke(false)
    })
}
