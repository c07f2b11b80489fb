package com.melrenia.des.common.model

/**
 * The state of a payment, passed from the pay SDK's result back to the page that started it.
 */
class JsPayStateBean {
    var jsPaypay: JsCallPayBean? = null
    var jsCallBean: JsCallBean? = null
    var map: Map<String, String>? = null// 支付宝返回结果
    var exData: String? = null// 微信支付带回的调用 JSON
    var isSuccess: Boolean = false
}
