/*
 * Turns a raw response string into a pair of getEmpty applied to that string and a BaseResult
 * filled from the JSON object's code, message and data keys. Text that is empty or does not begin
 * with "{" is not parsed, so the result stays as freshly constructed. Any throw while parsing is
 * caught below.
 */
package com.melrenia.des.base

import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

object ResponseParser : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> {
        return try {
            val result = BaseResult<Any>()
            if (it.isNotEmpty() && it.startsWith("{")) {
                val jsonObject = JSONObject(it)
                // Each key is read only when present, so absent keys leave BaseResult's own
                // defaults in place; for example {"code":"1"} sets only code.
                if (jsonObject.has("code")) {
                    result.code = jsonObject.getString("code")
                }
                if (jsonObject.has("message")) {
                    result.message = jsonObject.getString("message")
                }
                if (jsonObject.has("data")) {
                    // org.json's getString coerces a number or a nested object to its text, so
                    // data is stored as a String even when the JSON holds an object.
                    val data = jsonObject.getString("data")
                    // The target type is String, so the raw value is taken as is
                    if (String::class.java == String::class.java) {
                        result.data = data
                    } else {
                        if (data.startsWith("[") && data.endsWith("]")) {
                            val list = data.jsonToArrayList(String::class.java)
                            if (list != null && list.isNotEmpty()) {
                                result.data = list
                            } else {
                                result.data = ArrayList<Any>()
                            }
                        } else {
                            val json = data.fromJson(String::class.java)
                            when (json) {
                                null -> {
                                    result.data = data
                                }
                                else -> {
                                    result.data = json
                                }
                            }
                        }
                    }
                }


            }
            Pair(getEmpty(it), result)
        } catch (error: Throwable) {
            // An Error or Exception is logged and still returns the same first element with an empty
            // BaseResult.
            LogUtils.loge(error, "请求出错")
            Pair(getEmpty(it), BaseResult())
        }
    }
}
