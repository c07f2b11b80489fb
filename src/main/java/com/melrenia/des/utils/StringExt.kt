@file:JvmName("StringExt")

package com.melrenia.des.utils

import java.security.MessageDigest

/*
 * 类型转换扩展: null-safe conversions of the loosely typed values that beans and the server
 * carry (numbers as strings, flags as "1"/"0", "true"/"false" or Boolean).
 */

/** The value as text, or "" for null. */
fun Any?.getEmpty(): String = this?.toString() ?: ""

@JvmName("getEmptyOf")
fun getEmpty(value: Any?): String = value.getEmpty()

/** Property form of getEmpty. */
@get:JvmName("emptyOf")
val Any?.empty: String
    get() = getEmpty()

/**
 * A number as Int; text is read as a whole or decimal number ("12", "12.7" → 12), else by the
 * number it starts with ("99+" → 99). Null and anything unreadable give 0.
 */
fun Any?.toIntOrZero(): Int = when (this) {
    null -> 0
    is Number -> this.toInt()
    is Boolean -> if (this) 1 else 0
    is CharSequence -> this.toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: leadingNumber(it)?.toInt() ?: 0 }
    else -> 0
}

/** The whole number a text starts with, e.g. 99 for "99+". */
private fun leadingNumber(text: String): Long? = Regex("^-?\\d+").find(text)?.value?.toLongOrNull()

@JvmName("toIntOrZeroOf")
fun toIntOrZero(value: Any?): Int = value.toIntOrZero()

/** As toIntOrZero, as Long. */
fun Any?.toLongOrZero(): Long = when (this) {
    null -> 0L
    is Number -> this.toLong()
    is Boolean -> if (this) 1L else 0L
    is CharSequence -> this.toString().trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: leadingNumber(it) ?: 0L }
    else -> 0L
}

@JvmName("toLongOrZeroOf")
fun toLongOrZero(value: Any?): Long = value.toLongOrZero()

/**
 * A flag as Boolean: a Boolean as is, a number when not 0, text when not blank and not
 * "false"/"0"/"null". Null is false.
 */
fun Any?.toBooleanNonNull(): Boolean = when (this) {
    null -> false
    is Boolean -> this
    is Number -> this.toDouble() != 0.0
    is CharSequence -> this.toString().trim().let {
        it.isNotEmpty() && !it.equals("false", true) && it != "0" && !it.equals("null", true)
    }
    else -> true
}

@JvmName("toBooleanNonNullOf")
fun toBooleanNonNull(value: Any?): Boolean = value.toBooleanNonNull()

/** Same as toBooleanNonNull. */
fun getBoolean(value: Any?): Boolean = value.toBooleanNonNull()

/** A flag as 1 or 0. */
fun Boolean?.toInt(): Int = if (this == true) 1 else 0

@JvmName("toIntOf")
fun toInt(value: Boolean?): Int = value.toInt()

/** A flag as "1" or "0". */
fun Boolean?.toStr(): String = if (this == true) "1" else "0"

@JvmName("toStrOf")
fun toStr(value: Boolean?): String = value.toStr()

/** A number as Int, or default when null or unreadable, e.g. businessType.toNumber(8). */
fun Any?.toNumber(default: Int): Int = when (this) {
    null -> default
    is Number -> this.toInt()
    is CharSequence -> this.toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: default }
    else -> default
}

/** The text followed by other (nothing for null). */
fun String.append(other: CharSequence?): StringBuilder = StringBuilder(this).apply { if (other != null) append(other) }

/** MD5 of the UTF-8 text as 32 lower-case hex digits. */
fun md5(text: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}

/** 手机号打码: the middle four digits hidden, "138****5678". */
fun setMidPhone(phone: String?): String {
    val text = phone.getEmpty()
    if (text.length < 7) return text
    return text.substring(0, 3) + "****" + text.substring(text.length - 4)
}

/** 邮箱打码: the name before "@" keeps its first two characters, "ab***@mail.com". */
fun setMidEmail(email: String?): String {
    val text = email.getEmpty()
    val at = text.indexOf('@')
    if (at <= 0) return text
    val name = text.substring(0, at)
    val kept = if (name.length > 2) name.substring(0, 2) else name.substring(0, 1)
    return kept + "***" + text.substring(at)
}

/** 微信昵称打码: first and last character kept, "张*三"; a two-character name keeps the first. */
fun setMidWechatName(name: String?): String {
    val text = name.getEmpty()
    return when {
        text.length <= 1 -> text
        text.length == 2 -> text.substring(0, 1) + "*"
        else -> text.substring(0, 1) + "*".repeat(text.length - 2) + text.substring(text.length - 1)
    }
}

/** A password of 8 to 30 characters, as psw_tip (请设置8-30位密码) asks. */
fun String?.isPsw(): Boolean {
    if (this == null) return false
    return length in 8..30
}

/** An unread count for a badge: "" for none, the number up to 99, then "99+". */
fun Any?.getMsgCount(): String {
    val count = toIntOrZero()
    return when {
        count <= 0 -> ""
        count > 99 -> "99+"
        else -> count.toString()
    }
}
