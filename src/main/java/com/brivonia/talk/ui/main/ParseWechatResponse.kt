/*
 * Turns a raw response string into a pair of a text value and a BaseResult filled from the JSON
 * fields "code", "message" and "data". Only input that starts with "{" is parsed. Anything else
 * yields an empty BaseResult. Any failure during parsing is logged and also ends in an empty
 * BaseResult, so the function returns a pair rather than throwing.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.empty
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

class ParseWechatResponse : Function1<String, Pair<String, BaseResult<Any>>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> {
        return try {
            val parsed = BaseResult<Any>().also { result ->
                if (it.isNotEmpty() && it.startsWith("{")) {
                    val obj = JSONObject(it)
                    // getString returns the value as text even when the JSON holds a number, so a
                    // numeric code is stored as its string form.
                    if (obj.has("code")) result.code = obj.getString("code")
                    if (obj.has("message")) result.message = obj.getString("message")
                    if (obj.has("data")) {
                        // getString also turns a nested object or array into its JSON text, so
                        // dataStr is always a string here.
                        val dataStr = obj.getString("data")
                        when {
                            String::class.java == String::class.java -> result.data = dataStr
                            dataStr.startsWith("[") && dataStr.endsWith("]") -> {
                                val json = dataStr.jsonToArrayList(String::class.java)
                                if (!json.isNullOrEmpty()) result.data = json else result.data = arrayListOf<Any>()
                            }
                            else -> {
                                val json = dataStr.fromJson(String::class.java)
                                if (json != null) result.data = json else result.data = dataStr
                            }
                        }
                    }
                }
            }
            Pair(it.empty, parsed)
        } catch (e: Throwable) {
            LogUtils.loge(e, "请求出错")
            Pair(it.empty, BaseResult())
        }
    }
}
