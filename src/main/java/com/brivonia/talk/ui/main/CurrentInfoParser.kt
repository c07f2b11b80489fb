/*
 * Parses a raw JSON response string into a (key, untyped result) pair for the current-user chain.
 * It copies code, message and data when they are present. Where it can, it types data as a list of
 * beans or as a single bean.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.CurrentVipUserBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList

import org.json.JSONObject

/**
 * 获取当前用户 - 字符串映射
 */
object CurrentInfoParser : Function1<String, Pair<String, BaseResult<Any>>> {
    override fun invoke(s: String): Pair<String, BaseResult<Any>> {
        val result = BaseResult<Any>()
        try {
            // Empty or non-object input skips parsing, so the result comes back with code, message
            // and data as BaseResult leaves them.
            if (s.length != 0) {
                if (s.startsWith("{")) {
                    val jsObject = JSONObject(s)
                    if (jsObject.has("code")) {
                        val code = jsObject.getString("code")
                        result.code = code
                    }
                    if (jsObject.has("message")) {
                        val message = jsObject.getString("message")
                        result.message = message
                    }
                    if (jsObject.has("data")) {
                        // getString returns a nested object or array as its JSON text, and the
                        // first and last characters of that text then choose how it is parsed.
                        val data = jsObject.getString("data")
                        if (CurrentVipUserBean::class.java == String::class.java) {
                            result.data = data
                        } else {
                            // A data text such as "[{...}]" becomes a list, and a null or empty
                            // parse is stored as an empty ArrayList rather than null.
                            if (data.startsWith("[") && data.endsWith("]")) {
                                val itemList: List<CurrentVipUserBean>? = jsonToArrayList(data, CurrentVipUserBean::class.java)
                                if (itemList != null && !itemList.isEmpty()) {
                                    result.data = itemList
                                } else {
                                    result.data = ArrayList<CurrentVipUserBean>()
                                }
                            } else {
                                // When the single-object parse returns null, the raw data text is
                                // kept as the data.
                                val root: CurrentVipUserBean? = fromJson(data, CurrentVipUserBean::class.java)
                                if (root != null) {
                                    result.data = root
                                } else {
                                    result.data = data
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // On a caught Error or Exception, the partly filled result is dropped and a fresh one is returned.
            LogUtils.loge(e, "请求出错")
            // Both returns pair the result with getEmpty(s) as the key, which the mapping step
            // passes on to its observer.
            return Pair(getEmpty(s), BaseResult<Any>())
        }
        return Pair(getEmpty(s), result)
    }
}
