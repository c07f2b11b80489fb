/*
 * Keeps one stored OAID certificate current and uses it to check device identifiers, reporting an
 * event when the check passes. scheduleInit starts this service at most once per calendar day
 * while a certificate is stored, and on every call when none is. On the service thread,
 * checkCertsForInit either checks with the stored certificate or calls updateOaid, which fetches
 * one from the platform configuration, replaces the stored record and runs the same check. The
 * certificate box is the shared state, and only its first entry is ever read.
 */
package com.melrenia.des.activity

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.melrenia.des.common.Constants
import com.melrenia.des.utils.SystemUtil
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.http.apiService
import com.melrenia.des.common.model.CertBean
import com.melrenia.des.common.model.ConfigBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.SafeHelper
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.newThread
import com.melrenia.des.utils.spf
import com.melrenia.des.utils.toBooleanNonNull
import com.melrenia.des.utils.toastException
import date.DateUtils
import db.CertRepository
import io.reactivex.schedulers.Schedulers

class OaidService : IntentService("OaidService") {
    companion object {
        /**
         * Stamping saveTime before starting the service is what limits checks. A second call on
         * the same day finds today's stamp and returns without starting it. A missing saveTime
         * counts as not checked today. Any exception, including one from the database, is caught
         * and shown instead of reaching the caller.
         */
        fun scheduleInit(context: Context) {
            try {
                val certs = CertRepository.certBox()?.all
                LogUtils.logd("certs 有调用 size=${certs?.size}")

                if (certs.isNullOrEmpty()) {
                    LogUtils.logd("certs 有调用")
                    val intent = Intent(context, OaidService::class.java)
                    intent.action = "com.melrenia.des.activity.InitOaid"
                    context.startService(intent)
                } else {
                    val cert: CertBean? = certs.first()
                    //一天去检测一次
                    if (cert?.saveTime != null && DateUtils.isSameDay(cert.saveTime!!, System.currentTimeMillis())) {
                        LogUtils.logd("certs 同一天只检测一次  ")
                    } else {
                        LogUtils.logd("certs 一天去检测一次 ")
                        cert?.saveTime = System.currentTimeMillis()
                        CertRepository.certBox()?.put(cert)
                        val intent = Intent(context, OaidService::class.java)
                        intent.action = "com.melrenia.des.activity.InitOaid"
                        context.startService(intent)
                    }
                }
            } catch (e: Throwable) {
                e.toastException("certs 出错")
            }
        }
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. Intents with a null or
     * unrecognised action are ignored.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            when (action) {
                "com.melrenia.des.activity.action.BAZ" -> {
                    val param1 = intent.getStringExtra("com.melrenia.des.activity.extra.PARAM1")
                    val param2 = intent.getStringExtra("com.melrenia.des.activity.extra.PARAM2")
                    handleActionBaz(param1, param2)
                }

                "com.melrenia.des.activity.InitOaid" -> {
                    checkCertsForInit()
                }
            }
        }
    }

    private fun handleActionBaz(param1: String?, param2: String?) {

    }

    private fun checkCertsForInit() {
        val certs = CertRepository.certBox()?.all
        if (certs.isNullOrEmpty()) {
            LogUtils.logd("certs 无对应证书记录去网络获取证书")
            updateOaid()
        } else {
            val cert = certs.first()
            // A stored record without certificate text stops here without a network fetch, unlike
            // the empty-box case.
            if (cert.cert.isNullOrEmpty()) {
                return
            }
            LogUtils.logd(
                "certs ${cert.cert}"
            )
            newThread {
                LogUtils.logd("2 certs 存在证书再拿一次")
                // If the callback reports false, updateOaid fetches a fresh certificate. If it
                // reports true, app_check_oaid is reported with the current user's keys and the
                // OAID saved in preferences under spf_safe_oaid_Only.
                SafeHelper.getDeviceIds(BaseApplication.getInstance(),cert.cert!!) {
                    //检验OAID
                    if (it) {
                        UpLogHelper.reportEvent(
                            "app_check_oaid", "检查oaid", "loginindex",
                            UpPropertyBean().apply {
                                val userInfo = UserSession.getUserInfo()
                                userKey = userInfo?.userKey
                                unionid = userInfo?.unionid
                                val savedOaid = spf.getString("spf_safe_oaid_Only", "")
                                LogUtils.logd("firstRegister oaid=$savedOaid ")
                                oaid = savedOaid
                            }
                        )
                    } else {
                        updateOaid()
                    }
                }
            }
        }
    }

    private fun updateOaid() {
        val keys = "wwyy_app_cert_key"
        apiService().getPlatformConfigurations(hashMapOf("key" to keys))
            .subscribeOn(Schedulers.io()).subscribe({
                val configJson = it.data
                if (configJson?.containsKey(keys).toBooleanNonNull()) {
                    val configJsons = fromJson(configJson?.get(keys), ConfigBean::class.java)
                    if (configJsons?.certs.isNullOrEmpty()) return@subscribe
                    // Only the first certificate whose type is oaid and whose channel matches this
                    // build's channel is used. If none matches, or its cert is empty, the stored
                    // record is left as it was.
                    val filter = configJsons?.certs?.firstOrNull {
                        it.type == "oaid" && it.channel == SystemUtil.getChannelName()
                    }
                    if (filter?.cert.isNullOrEmpty()) return@subscribe
                    if (filter != null) {
                        // Clearing the box before put keeps a single record, which the first()
                        // reads elsewhere rely on. The fresh saveTime makes scheduleInit skip the
                        // rest of today.
                        CertRepository.certBox()?.removeAll()
                        LogUtils.logd("3 certs updateOaid channel=${filter.channel} cert=${filter.cert}")
                        filter.saveTime = System.currentTimeMillis()
                        CertRepository.certBox()?.put(filter)
                        // Unlike checkCertsForInit, a false result here does nothing further, so a
                        // rejected fresh certificate does not trigger another fetch.
                        SafeHelper.getDeviceIds(BaseApplication.getInstance(), filter.cert!!) {
                            //检验OAID
                            if (it) {
                                UpLogHelper.reportEvent(
                                    "app_check_oaid", "检查oaid", "loginindex",
                                    UpPropertyBean().apply {
                                        val userInfo = UserSession.getUserInfo()
                                        userKey = userInfo?.userKey
                                        unionid = userInfo?.unionid
                                        val savedOaid = spf.getString("spf_safe_oaid_Only", "")
                                        LogUtils.logd("firstRegister oaid=$savedOaid ")
                                        oaid = savedOaid
                                    }
                                )
                            }
                        }
                    }
                }
            }) {
                // Request failures arrive here and are shown, as do exceptions thrown inside the
                // success handler.
                it.toastException("getConfig出错")
            }
    }

}
