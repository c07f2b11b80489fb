package com.brivonia.talk.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.AppProvider
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallPayBean
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.dialog.ToastDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 倾诉 app 提供给 H5 的支付与运动健康绑定。
 */
@Route(path = "/main/AppProvider")
class TalkAppProvider : AppProvider {

    override fun init(context: Context?) {
    }

    /**
     * Sends the order's mchPayApp to WeChat as a PayReq, the call's JSON riding along as extData
     * so the pay callback can answer the page. An order without mchPayApp sends nothing.
     */
    override fun payByWeChat(jsCallBean: JsCallBean?) {
        val payBean = jsCallBean?.params?.fromJson(JsCallPayBean::class.java)
        val payApp = payBean?.mchPayApp
        if (payApp == null) {
            LogUtils.loge("payByWeChat 缺少 mchPayApp ${jsCallBean?.params}")
            return
        }
        val msgApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), payApp.appid, false)
        val req = PayReq()
        req.appId = payApp.appid
        req.partnerId = payApp.partnerid
        req.prepayId = payApp.prepayid
        req.packageValue = payApp.package_
        req.nonceStr = payApp.noncestr
        req.timeStamp = payApp.timestamp
        req.sign = payApp.sign
        req.extData = jsCallBean.toJson()
        val sent = msgApi.sendReq(req)
        LogUtils.logd("payByWeChat orderNo=${payBean.orderNo} sent=$sent")
    }

    /**
     * Opens 华为运动健康 so the user can authorise it; without the app installed the user is told
     * to install it.
     */
    override fun goBindSport(jsCallBean: JsCallBean?) {
        val context: Context = AppManager.topActivity() ?: BaseApplication.getInstance()
        val intent = context.packageManager.getLaunchIntentForPackage(HUAWEI_HEALTH_PACKAGE)
        if (intent == null) {
            ToastDialog.show("请先安装华为运动健康")
            return
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        LogUtils.logd("goBindSport ${jsCallBean?.params}")
    }

    companion object {
        private const val HUAWEI_HEALTH_PACKAGE = "com.huawei.health"
    }
}
