/*
 * Parses a raw response string into a pair of that string and an untyped BaseResult. Code, message
 * and data are read only when present. The parser never throws: a failure is logged and an empty
 * result is returned instead.
 */
package com.brivonia.talk.ui.main

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

@Suppress("FunctionName")
object PresentTalkLoginByWechatParse : (String) -> Pair<String, BaseResult<Any>> {
    override fun invoke(it: String): Pair<String, BaseResult<Any>> {
        return try {
            val baseResult = BaseResult<Any>()
            // A body that is empty or does not start with "{" skips parsing and gives an empty
            // result paired with the body.
            if (it.isNotEmpty() && it.startsWith("{")) {
                val jsonObject = JSONObject(it)
                if (jsonObject.has("code")) {
                    baseResult.code = jsonObject.getString("code")
                }
                if (jsonObject.has("message")) {
                    baseResult.message = jsonObject.getString("message")
                }
                if (jsonObject.has("data")) {
                    val jsonData = jsonObject.getString("data")
                    if (UserInfoBean::class == String::class) {
                        baseResult.data = jsonData
                    } else {
                        // A data value shaped like "[...]" becomes a list of UserInfoBean, and an
                        // empty or null list becomes a new empty list. Any other value is parsed
                        // as one UserInfoBean, and the raw string is kept if that parse gives
                        // null.
                        if ((jsonData?.startsWith("[") == true) && jsonData.endsWith("]"))
                            baseResult.data = jsonData.jsonToArrayList(UserInfoBean::class.java).let { list -> if (list.isNullOrEmpty()) ArrayList<UserInfoBean>() else list }
                        else
                            baseResult.data = fromJson(jsonData, UserInfoBean::class.java) ?: jsonData
                    }
                }
            }
            Pair(it.getEmpty(), baseResult)
        } catch (e: Throwable) {
            LogUtils.loge(e, "请求出错")
            Pair(it.getEmpty(), BaseResult<Any>())
        }
    }
}
