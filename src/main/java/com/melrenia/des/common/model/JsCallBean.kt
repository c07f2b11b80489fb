package com.melrenia.des.common.model

import io.reactivex.disposables.Disposable

/**
 * A call from the page through the JS bridge. params is the call's own JSON, parsed by each
 * handler into its params bean; successCb and failCb name the JS functions that get the reply.
 */
class JsCallBean {
    var params: String? = null
    var successCb: String? = null
    var failCb: String? = null
    var isCall: Boolean? = null// 已回调过页面

    var payType: Int? = null// 0 微信 1 支付宝
    var isUnlogin: Boolean = false
    var transaction: String? = null// 微信分享的 transaction
    var periodId: String? = null

    /**
     * Download progress of a whole meditation, keyed by period id: whether each period finished
     * and its percent.
     */
    var mapProgressComplete: HashMap<String, Boolean>? = null
    var mapProgressPeriod: HashMap<String, Int>? = null

    /**
     * The running download of this call, disposed when the page starts another one. Transient:
     * it never goes into JSON.
     */
    @Transient
    var downloadAllHandler: Disposable? = null
}
