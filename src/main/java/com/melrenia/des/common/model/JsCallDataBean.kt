/*
 * Params of a bridge call that reads or saves one key-value pair.
 */
package com.melrenia.des.common.model

class JsCallDataBean {
    var key: String? = null
    var value: String? = null
    var type: String? = null// "get" 读取，否则保存
}
