@file:JvmName("PermissionExt")

package com.melrenia.des.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.widget.dialog.BasePopupWindow

/*
 * 权限扩展: checking and asking for runtime permissions. While the system asks, a banner at the
 * top of the screen says what the permission is for (the tip), as app stores require.
 */

/** Whether the app holds every one of the permissions. */
fun hasPermission(vararg permissions: String): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(BaseApplication.getInstance(), it) == PackageManager.PERMISSION_GRANTED
}

fun hasAudioPermiss(): Boolean = hasPermission(Manifest.permission.RECORD_AUDIO)

/** Permissions for reading the photo album, by Android version. */
private fun albumPermissions(): Array<String> = when {
    Build.VERSION.SDK_INT >= 33 -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/** The purpose banner shown at the top of the activity. */
private fun Activity.showTip(tip: String): PopupWindow? {
    if (isFinishing || window?.decorView?.windowToken == null) return null
    val text = TextView(this).apply {
        this.text = tip
        setTextColor(Color.WHITE)
        textSize = 14f
        val padding = dip(16)
        setPadding(padding, padding, padding, padding)
        cornerColor(Color.parseColor("#CC000000"), dip(8), dip(8), dip(8), dip(8))
    }
    val popup = PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    return try {
        popup.showAtLocation(window.decorView, Gravity.TOP, 0, getStatusBarHeight())
        popup
    } catch (e: Exception) {
        null
    }
}

/**
 * Asks for permissions unless all are held; callback gets whether all are granted.
 * isShowTip: show tip while the system asks; window: a pop-up of the caller's, handed back in
 * the callback; dismissWindow: close that pop-up once the answer is known.
 */
private fun Activity.askPermissions(
    permissions: Array<String>,
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow?,
    dismissWindow: Boolean,
    callback: (Boolean, BasePopupWindow?) -> Unit
) {
    val answer: (Boolean) -> Unit = { granted ->
        if (dismissWindow) window?.dismiss()
        callback(granted, window)
    }
    if (hasPermission(*permissions)) {
        answer(true)
        return
    }
    val activity = this as? FragmentActivity
    if (activity == null || activity.supportFragmentManager.isStateSaved) {
        LogUtils.logd("askPermissions no FragmentActivity to ask from: ${javaClass.simpleName}")
        answer(false)
        return
    }
    val banner = if (isShowTip) showTip(tip) else null
    PermissionRequestFragment.request(activity, permissions) { granted ->
        banner?.dismiss()
        answer(granted)
    }
}

/** 麦克风权限. objectCallback gets only the answer; mOperationCallBack also the pop-up. */
fun Activity.getAudioPermission(
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    objectCallback: ((Boolean?) -> Unit)? = null,
    mOperationCallBack: ((Boolean, BasePopupWindow?) -> Unit)? = null
) {
    askPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), isShowTip, tip, window, dismissWindow) { granted, popup ->
        objectCallback?.invoke(granted)
        mOperationCallBack?.invoke(granted, popup)
    }
}

@JvmName("getAudioPermissionOf")
fun getAudioPermission(
    activity: Activity,
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    mOperationCallBack: (Boolean, BasePopupWindow?) -> Unit
) = activity.getAudioPermission(isShowTip, tip, window, dismissWindow, mOperationCallBack = mOperationCallBack)

/** 相机权限; mOperationCallBack gets the answer and the pop-up. */
fun Activity.getCarmePermission(
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    mOperationCallBack: (Boolean, BasePopupWindow?) -> Unit
) = askPermissions(arrayOf(Manifest.permission.CAMERA), isShowTip, tip, window, dismissWindow, mOperationCallBack)

/** 相机权限; onGranted runs only when granted. */
@JvmName("getCarmePermissionThen")
fun Activity.getCarmePermission(
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    onGranted: () -> Unit
) = getCarmePermission(isShowTip, tip, window, dismissWindow) { granted: Boolean, _: BasePopupWindow? -> if (granted) onGranted() }

@JvmName("getCarmePermissionOf")
fun getCarmePermission(
    activity: Activity,
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    mOperationCallBack: (Boolean, BasePopupWindow?) -> Unit
) = activity.getCarmePermission(isShowTip, tip, window, dismissWindow, mOperationCallBack)

/** 相册权限; mOperationCallBack gets the answer and the pop-up. */
fun Activity.getWritePermiss(
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    mOperationCallBack: (Boolean, BasePopupWindow?) -> Unit
) = askPermissions(albumPermissions(), isShowTip, tip, window, dismissWindow, mOperationCallBack)

/** 相册权限; onGranted runs only when granted. */
@JvmName("getWritePermissThen")
fun Activity.getWritePermiss(
    isShowTip: Boolean,
    tip: String,
    window: BasePopupWindow? = null,
    dismissWindow: Boolean = false,
    onGranted: () -> Unit
) = getWritePermiss(isShowTip, tip, window, dismissWindow) { granted: Boolean, _: BasePopupWindow? -> if (granted) onGranted() }

/** Permission groups showTipPermission asks for, by code. */
private fun tipPermissions(code: Int): Array<String>? = when (code) {
    12 -> arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    else -> null
}

/**
 * Asks for the permission group code stands for (12: calendar) with tip as the banner;
 * onGranted runs once all are granted.
 */
fun Activity.showTipPermission(code: Int, tip: String, onGranted: () -> Unit) {
    val permissions = tipPermissions(code)
    if (permissions == null) {
        LogUtils.logd("showTipPermission unknown code $code")
        return
    }
    askPermissions(permissions, true, tip, null, false) { granted, _ -> if (granted) onGranted() }
}
