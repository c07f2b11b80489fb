/*
 * Parses a raw response string into a pair of that text and an untyped result. Only non-empty text
 * that starts with "{" is read as a JSON object, and code, message and data are each copied as
 * strings only when their key is present. Other input produces a result with no fields set. Any
 * throwable raised while parsing is logged and replaced by a default result, so failures do not
 * leave this function as exceptions.
 */
package com.brivonia.wzhxl.module_chat.chat

import com.melrenia.des.base.BaseResult
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

/**
 * json解析
 */
object PresenterChatUpdateOnoffLineParse : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> {
        try {
            val result = BaseResult<Any>()
            // Example: "[1,2]" fails the brace check and yields a result with no code, message or
            // data, paired with "[1,2]".
            if (it.isNotEmpty() && it.startsWith("{")) {
                val obj = JSONObject(it)
                // A missing key leaves that field at its default rather than failing.
                if (obj.has("code")) {
                    result.code = obj.getString("code")
                }
                if (obj.has("message")) {
                    result.message = obj.getString("message")
                }
                if (obj.has("data")) {
                    val data = obj.getString("data")
                    if (String::class.java == String::class.java) {
                        result.data = data
                    } else {
                        if (data.startsWith("[") && data.endsWith("]")) {
                            val tempList = data.jsonToArrayList(String::class.java)
                            if (tempList.isNullOrEmpty()) {
                                result.data = ArrayList<Any?>()
                            } else {
                                result.data = tempList
                            }
                        } else {
                            val temp = data.fromJson(String::class.java)
                            if (temp != null) {
                                result.data = temp
                            } else {
                                result.data = data
                            }
                        }
                    }
                }
            }
            // The first element is the input after getEmpty, and the second holds whichever fields
            // were found.
            return Pair(it.getEmpty(), result)
        } catch (e: Throwable) {
            LogUtils.loge(e, "请求出错")
            // The failure path still returns the input text, now with a default result, so later
            // stages always get a pair.
            return Pair(it.getEmpty(), BaseResult())
        }
    }
}
