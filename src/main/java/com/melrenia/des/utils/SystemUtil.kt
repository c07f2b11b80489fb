package com.melrenia.des.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.model.AliPushBean

/**
 * 系统工具: the app's channel, pushes in intents, other apps, clipboard, phone calls, audio output
 * and the battery-optimisation exemption.
 */
object SystemUtil {

    /** Intent extra holding a push's extras as one JSON text. */
    const val KEY_PUSH = "key_push"

    private val app: Context
        get() = BaseApplication.getInstance()

    /**
     * The push an intent carries: the JSON under KEY_PUSH, or else the intent's own string extras
     * when they hold the push's "wwyy" field (as a vendor channel delivers them). Null when it
     * carries none.
     */
    fun getPush(intent: Intent?): AliPushBean? {
        if (intent == null) return null
        try {
            val json = intent.getStringExtra(KEY_PUSH)
            if (!json.isNullOrEmpty()) return json.fromJson(AliPushBean::class.java)
            val extras = intent.extras ?: return null
            if (!extras.containsKey("wwyy")) return null
            val map = HashMap<String, String>()
            for (key in extras.keySet()) {
                val value = extras.get(key)
                if (value is String) map[key] = value
            }
            return map.toJson().fromJson(AliPushBean::class.java)
        } catch (e: Exception) {
            LogUtils.loge(e, "getPush")
            return null
        }
    }

    /** The distribution channel from the manifest's UMENG_CHANNEL meta-data, "official" without one. */
    fun getChannelName(): String {
        return try {
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("UMENG_CHANNEL")?.toString().takeUnless { it.isNullOrEmpty() } ?: "official"
        } catch (e: Exception) {
            "official"
        }
    }

    fun isAppInstall(packageName: String): Boolean {
        return try {
            app.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens the app's page in a store; the web page of the app market when no store app answers. */
    fun openMarket(activity: Activity, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=$packageName")))
            } catch (e2: ActivityNotFoundException) {
                LogUtils.loge(e2, "openMarket")
            }
        }
    }

    /** 复制到剪贴板. */
    fun copy(text: String?) {
        val manager = app.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** Opens the dialler with the number filled in. */
    fun callPhone(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.loge(e, "callPhone")
        }
    }

    fun isSpeakerphoneOn(): Boolean {
        val manager = app.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return manager.isSpeakerphoneOn
    }

    /** Finishes the activity and ends this process. */
    fun killAppProcess(activity: Activity?) {
        activity?.finish()
        Process.killProcess(Process.myPid())
    }

    /** Whether the system already exempts the app from battery optimisation. */
    fun isIgnoringBatteryOptimizations(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val manager = app.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return manager.isIgnoringBatteryOptimizations(app.packageName)
    }

    /** Asks the system to exempt the app from battery optimisation. */
    fun requestIgnoreBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${app.packageName}"))
        start(intent)
    }

    /**
     * Opens the phone's own screen for background running: the maker's app-launch manager where
     * one is known, else the system's battery-optimisation list, else the app's details.
     */
    fun requestIgnoreBatteryOptimizationsByPhone() {
        val maker = Build.MANUFACTURER?.lowercase() ?: ""
        val vendor: Intent? = when {
            maker.contains("huawei") || maker.contains("honor") -> Intent().setClassName(
                "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
            maker.contains("xiaomi") -> Intent().setClassName(
                "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
            maker.contains("oppo") -> Intent().setClassName(
                "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"
            )
            maker.contains("vivo") -> Intent().setClassName(
                "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
            )
            else -> null
        }
        if (vendor != null && start(vendor)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && start(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))) return
        start(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${app.packageName}")))
    }

    /** Starts intent from the top activity, or as a new task; false when nothing handles it. */
    private fun start(intent: Intent): Boolean {
        val activity = AppManager.topActivity()
        return try {
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
