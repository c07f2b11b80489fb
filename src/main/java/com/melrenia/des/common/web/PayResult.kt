package com.melrenia.des.common.web

/**
 * 支付宝支付结果：PayTask.payV2 返回的 map（resultStatus / result / memo）。
 * resultStatus 9000 支付成功，6001 用户取消，其它为失败。
 */
class PayResult(private val rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    /**
     * Reads the three keys of the map; a missing map or key leaves that field null.
     */
    fun parse() {
        val map = rawResult ?: return
        for ((key, value) in map) {
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
