package com.melrenia.des.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Gson 工具: one shared Gson. Text that is empty or can't be read as the asked type gives null
 * instead of an exception, so callers fall back on their own defaults.
 */
object GsonUtil {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun <T> fromJson(json: String?, clazz: Class<T>): T {
        if (json.isNullOrBlank()) return null as T
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            LogUtils.logd("GsonUtil fromJson ${clazz.simpleName} failed: ${e.message}")
            null as T
        }
    }

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * A JSON array as a list of clazz, or null when the text is not such an array.
     */
    fun <T> jsonToArrayList(json: String?, clazz: Class<T>): ArrayList<T>? {
        if (json.isNullOrBlank()) return null
        return try {
            val array = JsonParser.parseString(json).asJsonArray
            array.mapTo(ArrayList()) { gson.fromJson(it, clazz) }
        } catch (e: Exception) {
            LogUtils.logd("GsonUtil jsonToArrayList ${clazz.simpleName} failed: ${e.message}")
            null
        }
    }

    /**
     * A JSON object as a mutable map (numbers stay as Gson reads them, e.g. 1 as 1.0), or null
     * when the text is not an object.
     */
    fun getMapByString(json: String?): HashMap<String, Any>? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<HashMap<String, Any>>(json, object : TypeToken<HashMap<String, Any>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The params of a JS call read as a map and written back as JSON: "{}" when they are absent or
     * not an object.
     */
    fun getMapGson(json: String?): String = toJson(getMapByString(json) ?: HashMap<String, Any>())
}
