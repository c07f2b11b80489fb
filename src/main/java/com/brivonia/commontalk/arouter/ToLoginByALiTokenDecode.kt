/*
 * Decodes the raw token-login response into the raw body plus an untyped BaseResult, trying the
 * "data" value as a UserInfoBean list, a single bean, or leaving it as a string. Errors are logged
 * and replaced by an empty result, so the login chain never fails at this stage.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.UserInfoBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

object ToLoginByALiTokenDecode : (String) -> Pair<String,BaseResult<Any?>> {
    override fun invoke(result: String): Pair<String,BaseResult<Any?>> {
       return try {
            val baseResult = BaseResult<Any?>()
            // Non-object bodies keep code, message and data unset, so later steps see no "1" code.
            if (result.isNotEmpty()&&result.startsWith("{")) {
                val jsonObject = JSONObject(result)
                if (jsonObject.has("code")) {
                    baseResult.code = jsonObject.getString("code")
                }
                if (jsonObject.has("message")) {
                    baseResult.message = jsonObject.getString("message")
                }
                // code and message are copied only when their keys exist.
                if (jsonObject.has("data")) {
                    val data = jsonObject.getString("data")
                    if (UserInfoBean::class.java==String::class.java) {
                        baseResult.data = data
                    } else if (data.startsWith("[") && data.endsWith("]")) {
                        //类型为List
                        var list = (data.jsonToArrayList(UserInfoBean::class.java))
                        // A null or empty parsed list is stored as a new empty ArrayList.
                        if (list.isNullOrEmpty()) {
                           baseResult.data = ArrayList<UserInfoBean>()
                        } else {
                          baseResult.data = list
                        }
                    } else {
                      // When bean parsing gives null, the text itself is kept as data.
                      val userInfoBean: UserInfoBean ?= data.fromJson(UserInfoBean::class.java)
                        if (userInfoBean!=null){
                            baseResult.data = userInfoBean
                        }else{
                            //类型为String
                            baseResult.data = data
                        }
                    }
                }
            }
            Pair(result.getEmpty(),baseResult)
        } catch (error: Throwable) {
            // A throw from JSONObject or getString is logged and swallowed here.
            LogUtils.loge(error, "请求出错")
            Pair(result.getEmpty(),BaseResult<Any?>())
        }
    }
}
