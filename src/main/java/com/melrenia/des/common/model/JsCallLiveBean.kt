/*
 * Params of a bridge call naming the live config to open.
 */
package com.melrenia.des.common.model

class JsCallLiveBean {
    var liveConfigId: String? = null
}
