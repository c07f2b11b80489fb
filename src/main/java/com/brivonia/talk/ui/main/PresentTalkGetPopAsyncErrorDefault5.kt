/*
 * Turns a raw response string into a generic result paired with the input, here decoding routing
 * beans. Text that does not start with a brace is not parsed. Code and message are read as
 * strings. The data becomes a bean list, one bean, or the undecoded text. An exception anywhere is
 * logged, and an empty result is returned in its place.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.ARouterBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import kotlin.jvm.functions.Function1
import org.json.JSONObject

object PresentTalkGetPopAsyncErrorDefault5 :
    Function1<String, Pair<String, BaseResult<Any>>> {
    override operator fun invoke(it: String): Pair<String, BaseResult<Any>> {
        return try {
            val result = BaseResult<Any>()
            // An empty string or non-object text skips parsing and keeps the default result
            // fields.
            if (it.isNotEmpty() && it.startsWith("{")) {
                val jsonObject = JSONObject(it)
                if (jsonObject.has("code")) {
                    result.code = jsonObject.getString("code")
                }
                if (jsonObject.has("message")) {
                    result.message = jsonObject.getString("message")
                }
                if (jsonObject.has("data")) {
                    // A nested array or object comes back as its JSON text, e.g. "data":[{...}]
                    // gives "[{...}]" for the array branch.
                    val string = jsonObject.getString("data")
                    if (ARouterBean::class.java == String::class.java) {
                        result.data = string
                    } else if (string.startsWith("[") && string.endsWith("]")) {
                        // JSON array: decode as a list, falling back to an empty one
                        val list = string.jsonToArrayList(ARouterBean::class.java)
                        // A null or empty list decode falls back to a new empty list rather than
                        // leaving data unset.
                        if (list.isNullOrEmpty()) {
                            result.data = ArrayList<ARouterBean>()
                        } else {
                            result.data = list
                        }
                    } else {
                        // single object: keep the raw string when it cannot be decoded
                        val bean = string.fromJson(ARouterBean::class.java)
                        result.data = bean ?: string
                    }
                }
            }
            Pair(it.getEmpty(), result)
        } catch (e: Throwable) {
            LogUtils.loge(e, "\u8bf7\u6c42\u51fa\u9519")
            Pair(it.getEmpty(), BaseResult<Any>())
        }
    }
}
