/*
 * Turns a raw response body into a pair of that body and an untyped BaseResult whose data is a
 * TeacherWorkStatusBean, a list of them, or the raw data string. Any parse failure is logged and
 * yields an empty BaseResult instead of an error, so the stream keeps going.
 */
package com.brivonia.commontalk.arouter

import com.melrenia.des.base.BaseResult
import com.melrenia.des.common.model.TeacherWorkStatusBean
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.fromJson
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.jsonToArrayList
import org.json.JSONObject

object CheckLoginDecode:(String)-> Pair<String,BaseResult<Any?>> {
    override fun invoke(result: String): Pair<String,BaseResult<Any?>> {
       return try {
            val baseResult = BaseResult<Any?>()
            // Bodies that are empty or do not open with "{" skip parsing and leave code, message
            // and data unset.
            if (result.isNotEmpty()&&result.startsWith("{")) {
                val jsonObject = JSONObject(result)
                if (jsonObject.has("code")) {
                    baseResult.code = jsonObject.getString("code")
                }
                if (jsonObject.has("message")) {
                    baseResult.message = jsonObject.getString("message")
                }
                if (jsonObject.has("data")) {
                    val data = jsonObject.getString("data")
                    if (TeacherWorkStatusBean::class.java==String::class.java) {
                        baseResult.data = data
                    } else if (data.startsWith("[") && data.endsWith("]")) {
                        //类型为List
                        var list = (data.jsonToArrayList(TeacherWorkStatusBean::class.java))
                        // An empty "[]" or a null parse still stores a non-null empty list.
                        if (list.isNullOrEmpty()) {
                           baseResult.data = ArrayList<TeacherWorkStatusBean>()
                        } else {
                          baseResult.data = list
                        }
                    } else {
                      // An object such as {"a":1} is tried as a bean; if fromJson gives null, the
                      // raw text is kept.
                      val userInfoBean: TeacherWorkStatusBean ?= data.fromJson(TeacherWorkStatusBean::class.java)
                        if (userInfoBean!=null){
                            baseResult.data = userInfoBean
                        }else{
                            //类型为String
                            baseResult.data = data
                        }
                    }
                }
            }
            // The raw body travels with the result so later steps can see it.
            Pair(result.getEmpty(),baseResult)
        } catch (error: Throwable) {
            // Malformed input such as "{bad" makes JSONObject throw; it is caught and an empty
            // result is returned.
            LogUtils.loge(error, "请求出错")
            Pair(result.getEmpty(),BaseResult<Any?>())
        }
    }
}
