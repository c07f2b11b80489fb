package com.melrenia.des.common.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.melrenia.des.common.model.JsCallBean

/**
 * What the app itself offers the pages: paying with WeChat and binding a sports-health account.
 */
interface AppProvider : IProvider {
    /**
     * 微信支付: jsCallBean.params is the order (JsCallPayBean) whose mchPayApp is sent to WeChat;
     * the result comes back through the WeChat pay callback.
     */
    fun payByWeChat(jsCallBean: JsCallBean?)

    /**
     * 绑定华为运动健康: opens the sports-health app so the user can grant the data the server
     * queries the next day.
     */
    fun goBindSport(jsCallBean: JsCallBean?)
}
