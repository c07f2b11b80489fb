package com.melrenia.des.common.model

import com.google.gson.annotations.SerializedName

/**
 * 微信支付 APP 下单参数 (JsCallPayBean.mchPayApp): the fields WeChat's PayReq takes, as the server
 * signs them.
 */
class MchPayAppBean {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null

    @SerializedName("package")
    var package_: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
