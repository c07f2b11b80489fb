/*
 * Parses a raw response string into a BaseResult<Any> and pairs it with that string. Only text
 * starting with "{" is parsed, and its code, message and data are copied when present. If parsing
 * throws, the error is logged and an empty result is paired with the text instead.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

object StartingChatExecute1 : Function1<String, Pair<String, BaseResult<Any>>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> {
        return try {
            val target = BaseResult<Any>()
            // Empty text, or text that starts with "[", is not parsed and yields a BaseResult with
            // no fields set.
            if (it.isNotEmpty() && it.startsWith("{")) {
                val js = JSONObject(it)
                if (js.has("code")) {
                    // getString turns a numeric code into text, so 200 becomes "200".
                    target.code = js.getString("code")
                }
                if (js.has("message")) {
                    target.message = js.getString("message")
                }
                if (js.has("data")) {
                    // A nested object or array under data is kept as its JSON text.
                    val dataValue = js.getString("data")
                    if (String::class == String::class) {
                        target.data = dataValue as Any
                    } else {
                        if (dataValue.startsWith("[") && dataValue.endsWith("]")) {
                            // 处理列表数据

                            val dataList = jsonToArrayList(
                                dataValue,
                                String::class.java
                            )
                            if (!dataList.isNullOrEmpty()) {
                                target.data = dataList as Any
                            } else {
                                target.data = ArrayList<String>()
                            }
                        } else {
                            val targetObject = fromJson(dataValue,String::class.java)
                            if (targetObject != null) {
                                target.data = targetObject as Any
                            } else {
                                target.data = dataValue
                            }
                        }
                    }
                }
            }
            // The raw text travels with the result so that later steps, such as
            // StartingChatExecute6, can pass it on.
            Pair(it.getEmpty(), target)
        } catch (error: Throwable) {
            // Malformed input such as "{abc" throws here; the caller still gets a pair instead of
            // an error.
            com.melrenia.des.utils.LogUtils.loge(error, "请求出错")
            Pair(it.getEmpty(), BaseResult<Any>())
        }
    }
}
