package com.melrenia.des.common.model

/**
 * An order to pay. tradeType "8" pays with WeChat (mchPayApp), "9" with Alipay (result is the
 * order string).
 */
class JsCallPayBean {
    var orderNo: String? = null
    var price: String? = null
    var tradeType: String? = null
    var result: String? = null
    var mchPayApp: MchPayAppBean? = null
}
