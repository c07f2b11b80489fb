/*
 * Keeps one floating overlay window for the whole process in a singleton. showWindow(activity)
 * builds a label and a relaunch intent and passes them to the general showWindow. That method
 * checks the overlay permission, removes any earlier window, adds the new view and records it in
 * floatView and windowState. dismissWindow resets both fields; it runs before every add and on
 * each tap of the call label.
 */
package com.melrenia.des.common.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.widget.dialog.ToastDialog

/**
 * 通话的悬浮小窗：离开通话页时把通话画面收成一个悬浮窗（需要悬浮窗权限），点击回到通话页。
 * windowState：0 没有悬浮窗，1 悬浮窗显示中。
 */
class FloatViewManager private constructor() {

    private var floatView: View? = null
    private var windowState: Int = 0

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val instance = FloatViewManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Needs both a stored view and state 1, because setWindowState can change the state without
     * touching the view.
     */
    fun isWindowShowing() = floatView != null && windowState == 1

    fun setWindowState(state: Int) {
        windowState = state
    }

    /**
     * 通话页收成悬浮窗：显示"通话中"小窗并关闭通话页（通话继续），点击小窗重新打开通话页（isRestore）。
     * 没有悬浮窗权限时提示并留在通话页。
     */
    fun showWindow(activity: Activity) {
        // Built from the application context, so the view held here does not keep a reference to
        // the activity that is finished right after.
        val view = TextView(activity.applicationContext).apply {
            text = "通话中"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC1F2233"))
            setPadding(32, 24, 32, 24)
        }
        // A copy of the call screen's own intent. NEW_TASK is needed because the intent is started
        // from the view's application context, not from an activity.
        val back = Intent(activity.intent).putExtra("isRestore", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val shown = showWindow(activity, view) {
            dismissWindow()
            view.context.startActivity(back)
        }
        if (shown) {
            activity.finish()
        } else {
            ToastDialog.show("请开启悬浮窗权限后再收起通话")
        }
    }

    /**
     * 在 activity 之上显示 view 作为悬浮窗；没有悬浮窗权限时不显示并返回 false。onClick 在点击悬浮窗时调用。
     */
    fun showWindow(activity: Activity, view: View, onClick: (() -> Unit)? = null): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            LogUtils.logd("FloatViewManager 没有悬浮窗权限")
            return false
        }
        // Clears any earlier window first, so at most one view is held and shown at a time.
        dismissWindow()
        val manager = activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Wrap-sized and not focusable, so keys and input still reach the windows below.
        // Translucent to keep the alpha in the label's colour, and pinned to the top end corner.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP or Gravity.END }
        view.setOnClickListener { onClick?.invoke() }
        manager.addView(view, params)
        floatView = view
        windowState = 1
        return true
    }

    fun dismissWindow() {
        floatView?.let {
            try {
                (it.context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
            } catch (e: Exception) {
                LogUtils.logd("FloatViewManager dismissWindow ${e.message}")
            }
        }
        // Both fields are reset even when removal fails, so a failed remove does not block the
        // next showWindow.
        floatView = null
        windowState = 0
    }
}
