@file:JvmName("AppExt")

package com.melrenia.des.utils

import android.content.Context
import android.content.SharedPreferences
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.base.SharedPreferencesWrapper
import com.melrenia.des.common.UserSession
import com.melrenia.des.common.arouter.ARouterUtil
import com.melrenia.des.common.http.setRegisterType
import com.melrenia.des.common.model.UUIDBean
import com.melrenia.des.common.model.UserInfoBean
import java.util.UUID

/*
 * App 扩展: which app of the family this build is, the signed-in state and the app's
 * preferences file.
 */

/** App types as ARouterUtil.getAppType() gives them. */
const val APP_TYPE_WZH = 1
const val APP_TYPE_PROFESS = 2
const val APP_TYPE_TALK = 4
const val APP_TYPE_PROFESS_TALK = 5

/** 文智心理 user app. */
fun isWZH(): Boolean = ARouterUtil.getAppType() == APP_TYPE_WZH

/** 专业版: the counsellors' app of the 文智 family. */
fun isProfess(): Boolean = ARouterUtil.getAppType() == APP_TYPE_PROFESS

/** 倾诉/咨询 user app (this one). */
fun isTalk(): Boolean = ARouterUtil.getAppType() == APP_TYPE_TALK

/** The counsellors' app of the talk family. */
fun isProfessTalk(): Boolean = ARouterUtil.getAppType() == APP_TYPE_PROFESS_TALK

/** Either counsellors' app: the side that serves the orders. */
fun isProfessWzhTalk(): Boolean = isProfess() || isProfessTalk()

/**
 * The app's preferences ("config"), read and written as SharedPreferences and Editor, with
 * one-argument reads: getString(key) gives null and getBoolean(key) false when the key is absent.
 */
class AppPreferences(private val wrapper: SharedPreferencesWrapper) :
    SharedPreferences by wrapper, SharedPreferences.Editor by wrapper {

    fun getString(key: String): String? = wrapper.getStringOrNull(key)

    fun getBoolean(key: String): Boolean = wrapper.getBoolean(key, false)
}

@get:JvmName("spfOf")
val spf: AppPreferences by lazy { AppPreferences(SharedPreferencesWrapper(BaseApplication.getInstance())) }

fun getSpf(): AppPreferences = spf

/** Signed in while a user with a userKey is stored. */
fun isLogin(): Boolean = !UserSession.getUserInfo()?.userKey.isNullOrEmpty()

/**
 * 退出登录: forgets the stored user and the award state; unless post is false, every screen then
 * hears event 1 (logout). onDone runs last.
 */
fun logout(post: Boolean = true, onDone: (() -> Unit)? = null) {
    UserSession.saveUserInfo(null)
    AwardUtil.onLoginOut()
    if (post) eventPost(EVENT_LOGOUT)
    onDone?.invoke()
}

/**
 * A login answer for an account that was just created is marked as registration ("2"), so the
 * requests that follow report it.
 */
fun firstRegister(user: UserInfoBean?) {
    if (user?.registry.toBooleanNonNull()) setRegisterType("2")
}

@JvmName("firstRegisterOf")
fun UserInfoBean?.firstRegister() = firstRegister(this)

/** The name of the page the app opens on, as chosen in the home settings; "首页" by default. */
fun getDefaultHome(): String = spf.getString("spf_default_home").takeUnless { it.isNullOrEmpty() } ?: "首页"

/**
 * This install's id: read from the preferences, or made and stored on the first launch, when
 * the answer is marked as a new user.
 */
fun findOrSetLocalData(context: Context): UUIDBean {
    val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    var id = preferences.getString("spf_local_uuid", null)
    val isNew = id.isNullOrEmpty()
    if (isNew) {
        id = UUID.randomUUID().toString()
        preferences.edit().putString("spf_local_uuid", id).commit()
    }
    return UUIDBean().apply {
        code = id
        isNewUser = isNew
    }
}
