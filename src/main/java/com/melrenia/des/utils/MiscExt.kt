@file:JvmName("MiscExt")

package com.melrenia.des.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.BaseH5Fragment2
import com.melrenia.des.common.http.ApiH5
import com.melrenia.des.common.http.ApiService2
import com.melrenia.des.common.http.HttpBase
import com.melrenia.des.common.model.APPVersionBean
import com.melrenia.des.common.model.JsCallBean
import com.melrenia.des.common.model.JsCallPermissionBean
import com.melrenia.des.common.model.MsgInfoBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/*
 * 杂项扩展: page addresses, rich texts, the clipboard, and small answers the screens need.
 */

/** Adds enter=value to the page's hash-route query (or its query when it has no hash); nothing for an empty value. */
fun addEnter(url: String, enter: String?): String {
    if (enter.isNullOrEmpty()) return url
    val param = "enter=" + Uri.encode(enter)
    val hash = url.indexOf('#')
    val route = if (hash >= 0) url.substring(hash) else url
    val separator = if (route.contains('?')) "&" else "?"
    return url + separator + param
}

/** The path of a page's hash route without its query: "/qnaDetail" for ".../index.html#/qnaDetail?id=1". */
fun Uri.getUriFragment(): String = fragment.getEmpty().substringBefore('?')

private val HTTP_PATTERN = Regex("https?://[\\w\\-._~:/?#\\[\\]@!$&'()*+,;=%]+")

/** The text with every http(s) address coloured color. */
fun CharSequence?.mapHttpString(color: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder(this ?: "")
    HTTP_PATTERN.findAll(builder).forEach {
        builder.setSpan(ForegroundColorSpan(color), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/**
 * 登录协议: 《使用协议》 and 《隐私政策》 in the text become links to those documents; a tap on the
 * rest of the text runs onTextClick (the caller toggles its agree box).
 */
fun TextView.spanLogin(onTextClick: () -> Unit) {
    val source = text?.toString().takeUnless { it.isNullOrEmpty() || !it.contains('《') } ?: "我已阅读并同意《使用协议》和《隐私政策》"
    val builder = SpannableStringBuilder(source)
    val privacy = ApiH5.getPrivacyBean()
    Regex("《[^》]+》").findAll(source).forEach { match ->
        val name = match.value
        val url = if (name.contains("隐私")) privacy.urlPrvie else privacy.urlServe
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.tag = SPAN_CLICKED
                if (!url.isNullOrEmpty()) url.jumpUrlWeb(widget.context, type = 800)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#6685FF")
                ds.isUnderlineText = false
            }
        }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = builder
    highlightColor = Color.TRANSPARENT
    movementMethod = LinkMovementMethod.getInstance()
    setOnClickListener {
        if (it.tag == SPAN_CLICKED) it.tag = null else onTextClick()
    }
}

private const val SPAN_CLICKED = "span_clicked"

/** The text of the clipboard's first item, or null. */
fun getClipboardFirstString(context: Context): String? {
    return try {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()
    } catch (e: Exception) {
        null
    }
}

/**
 * Asks the server to send the WeChat subscription message the map describes (templateId, openId,
 * scene, qrcodeUrl); onSuccess runs on the main thread when the answer's code is "1".
 */
@SuppressLint("CheckResult")
fun HashMap<String, String>.sendSubscribeByMap(onSuccess: () -> Unit) {
    HttpBase.instance.retrofit.create(ApiService2::class.java).sendSubscribeTemplateMsg(this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            val code = try {
                JSONObject(it).optString("code")
            } catch (e: Exception) {
                ""
            }
            if (code == "1") onSuccess() else LogUtils.logd("sendSubscribe code=$code")
        }, {
            it.toastException("订阅消息出错")
        })
}

/**
 * The text a message shows in a quote or a list: its content for text messages, else a label
 * for its kind ("[语音]", "[图片]", "[视频]"). second: whether it is a text message.
 */
fun getMsgTextContent(item: MsgInfoBean?, isQuote: Boolean): Pair<String, Boolean> {
    val type = item?.msgType
    val label = when (type) {
        "2" -> "[语音]"
        "3" -> "[图片]"
        "5" -> "[视频]"
        else -> null
    }
    if (label != null) return Pair(label, false)
    val content = item?.content.getEmpty()
    val text = if (isQuote) content.replace('\n', ' ') else content
    return Pair(text, type == "1")
}

/**
 * Whether a non-forced update may be offered now: once a day per version. The time of the
 * offer is kept, so a later check the same day answers false.
 */
fun APPVersionBean?.isCanUpdateByRule(): Boolean {
    if (this == null) return false
    val key = "spf_update_offer_" + version.getEmpty()
    val now = System.currentTimeMillis()
    val last = spf.getLong(key, 0L)
    if (now - last < 24 * 60 * 60 * 1000L) return false
    spf.putLong(key, now).commit()
    return true
}

/** Overall download progress of a meditation from each period's progress: their average, 0 for none. */
val Map<*, *>?.currentPreByPeriod: Int
    get() {
        if (this.isNullOrEmpty()) return 0
        return values.sumOf { it.toIntOrZero() } / size
    }

/** Permissions a page may ask about, by the names it uses. */
private fun pagePermissions(name: String): List<String> = when (name.lowercase()) {
    "camera" -> listOf(Manifest.permission.CAMERA)
    "microphone", "audio", "record" -> listOf(Manifest.permission.RECORD_AUDIO)
    "location" -> listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    "calendar" -> listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    "album", "photo", "storage" -> if (Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.READ_MEDIA_IMAGES) else listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    else -> if (name.startsWith("android.permission.")) listOf(name) else emptyList()
}

private fun collectNames(element: JsonElement?, into: MutableList<String>) {
    when {
        element == null || element.isJsonNull -> Unit
        element.isJsonPrimitive -> into.add(element.asString)
        element is JsonArray -> element.forEach { collectNames(it, into) }
        element.isJsonObject -> element.asJsonObject.entrySet().forEach { collectNames(it.value, into) }
    }
}

/**
 * 应用权限: answers the page's call json with the state of each permission its params name
 * ("camera", "microphone", "location", "calendar", "album", "notification" or an Android
 * permission): a list of {permissName, permission (1 granted, 0 not), permissionName}.
 * Asked again on each resume, since the user may have changed them in the system settings.
 */
fun setAppPermission(fragment: BaseH5Fragment2<*>, json: String) {
    val bean = json.fromJson(JsCallBean::class.java) ?: return
    val names = mutableListOf<String>()
    try {
        collectNames(bean.params?.let { JsonParser.parseString(it) }, names)
    } catch (e: Exception) {
        LogUtils.logd("setAppPermission params ${bean.params}")
    }
    val states = names.distinct().map { name ->
        val permissions = pagePermissions(name)
        JsCallPermissionBean().apply {
            permissName = name
            permissionName = permissions
            permission = if (name.equals("notification", true)) {
                NotificationManagerCompat.from(BaseApplication.getInstance()).areNotificationsEnabled().toInt()
            } else {
                (permissions.isNotEmpty() && hasPermission(*permissions.toTypedArray())).toInt()
            }
        }
    }
    fragment.invokeJsCallback(true, bean, states.toJson())
}

@JvmName("setAppPermissionOn")
fun BaseH5Fragment2<*>.setAppPermission(json: String) = setAppPermission(this, json)
