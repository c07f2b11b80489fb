@file:JvmName("JsonExt")

package com.melrenia.des.utils

/*
 * JSON 扩展: the short forms of GsonUtil that the code calls on strings and on any object.
 * Unreadable text gives null, as in GsonUtil.
 */

fun <T> String?.fromJson(clazz: Class<T>): T? = GsonUtil.fromJson(this, clazz)

inline fun <reified T> String?.fromJson(): T? = GsonUtil.fromJson(this, T::class.java)

@JvmName("fromJsonOf")
fun <T> fromJson(json: String?, clazz: Class<T>): T? = GsonUtil.fromJson(json, clazz)

@JvmName("fromJsonOf")
inline fun <reified T> fromJson(json: String?): T? = GsonUtil.fromJson(json, T::class.java)

fun Any?.toJson(): String = GsonUtil.toJson(this)

@JvmName("toJsonOf")
fun toJson(any: Any?): String = GsonUtil.toJson(any)

fun <T> String?.jsonToArrayList(clazz: Class<T>): ArrayList<T>? = GsonUtil.jsonToArrayList(this, clazz)

@JvmName("jsonToArrayListOf")
fun <T> jsonToArrayList(json: String?, clazz: Class<T>): ArrayList<T>? = GsonUtil.jsonToArrayList(json, clazz)

/**
 * The params of a JS call as a mutable map, to which a caller adds fields (e.g. "progress")
 * before sending it back; null when they are not a JSON object.
 */
fun String?.getMapGsonByString(): HashMap<String, Any>? = GsonUtil.getMapByString(this)
