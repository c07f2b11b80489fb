/*
 * Parses a response string into a pair of json.getEmpty() and an untyped BaseResult, which is the
 * input shape of UserInfoBeanMapper and UserInfoErrorHandler. Only input that starts with an
 * opening brace is read, and code, message and data are each copied when present. Data becomes a
 * UserInfoBean list, a single bean or the raw string. Any exception is logged, and an empty result
 * is returned in its place.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

internal object UserInfoJsonParser : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(json: String): Pair<String, BaseResult<Any>> {
        return try {
            val baseResult = BaseResult<Any>()
            when {
                // Empty input gives an empty result. So does any input that does not start with a
                // brace, such as a bare array or text with leading whitespace.
                json.isEmpty() -> Unit
                json.startsWith("{") -> {
                    val jo = JSONObject(json)
                    if (jo.has("code")) {
                        baseResult.code = jo.getString("code")
                    }
                    if (jo.has("message")) {
                        baseResult.message = jo.getString("message")
                    }
                    if (jo.has("data")) {
                        // getString returns the value's JSON text even when data is an object or
                        // an array.
                        val dataString = jo.getString("data")
                        if (UserInfoBean::class.java == String::class.java) {
                            baseResult.data = dataString
                        } else {
                            if (dataString.startsWith("[") && dataString.endsWith("]")) {
                                // 以中括号开头和结尾时按列表数据解析
                                val list = dataString.jsonToArrayList(UserInfoBean::class.java)
                                // A null or empty parsed list still becomes an empty ArrayList, so
                                // a body such as {"data":[]} yields empty list data, not null.
                                if (list?.isNotEmpty() == true) {
                                    baseResult.data = list
                                } else {
                                    baseResult.data = ArrayList<Any>()
                                }
                            } else {
                                val userInfoBean = dataString.fromJson(UserInfoBean::class.java)
                                if (userInfoBean != null) {
                                    baseResult.data = userInfoBean
                                } else {
                                    // Data that fails to parse as a bean is kept as its raw
                                    // string.
                                    baseResult.data = dataString
                                }
                            }
                        }
                    }
                }
                else -> Unit
            }
            json.getEmpty() to baseResult
        } catch (e: Throwable) {
            // Malformed JSON, such as a truncated body, throws from the JSONObject constructor and
            // ends up here.
            LogUtils.loge(e, "请求出错")
            json.getEmpty() to BaseResult<Any>()
        }
    }
}
