package com.brivonia.wzhxl.module_chat.aRouter

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivonia.wzhxl.module_chat.R
import com.google.gson.reflect.TypeToken
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.common.arouter.WzhProvider
import com.melrenia.des.common.model.JsCallParamsBean
import com.melrenia.des.common.model.JsCallPlayBean
import com.melrenia.des.common.model.PraticeUpLoadBean
import com.melrenia.des.common.uplog.UpLogHelper
import com.melrenia.des.common.uplog.UpPropertyBean
import com.melrenia.des.utils.AppManager
import com.melrenia.des.utils.GsonUtil
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getSpf
import com.melrenia.des.utils.jumpUrlWeb
import com.melrenia.des.utils.toJson
import com.melrenia.des.widget.dialog.ToastDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文智心理的功能入口：练习录音、宠物任务计时、桌面小组件和转化上报。
 */
@Route(path = "/chat/WzhProvider")
class WzhProviderImpl : WzhProvider {

    private lateinit var context: Context

    /** 进行中的任务：任务类型 -> 开始计时的时间 */
    private val runningTasks = HashMap<String, Long>()

    override fun init(context: Context?) {
        this.context = context?.applicationContext ?: BaseApplication.getInstance()
    }

    /**
     * The practice recordings kept on the device, by video id; empty when there are none.
     */
    override fun getPraticeList(): Map<String, PraticeUpLoadBean> {
        val json = getSpf().getString(KEY_PRATICE_LIST)
        if (json.isNullOrEmpty()) return emptyMap()
        return try {
            GsonUtil.gson.fromJson<Map<String, PraticeUpLoadBean>>(
                json, object : TypeToken<Map<String, PraticeUpLoadBean>>() {}.type
            ) ?: emptyMap()
        } catch (e: Exception) {
            LogUtils.loge(e, "getPraticeList")
            emptyMap()
        }
    }

    override fun getShareIcon(): Int? = R.mipmap.ic_launcher

    /** Stops every running task timer without counting it. */
    override fun onDestroy() {
        synchronized(runningTasks) { runningTasks.clear() }
    }

    /**
     * Counts the task's time up to end (ms): adds end minus its start to the task's total and
     * returns that span; is_time_reset starts the next span at end, otherwise the timer stops.
     * A task not running counts nothing.
     */
    override fun updateTaskTime(taskCode: String, end: Long, is_time_reset: Boolean): Long {
        val start = synchronized(runningTasks) {
            val start = runningTasks[taskCode]
            if (is_time_reset && start != null) runningTasks[taskCode] = end else runningTasks.remove(taskCode)
            start
        } ?: return 0L
        val span = (end - start).coerceAtLeast(0L)
        val total = getSpf().getLong(KEY_TASK_TIME + taskCode, 0L) + span
        getSpf().putLong(KEY_TASK_TIME + taskCode, total).commit()
        LogUtils.logd("updateTaskTime $taskCode span=$span total=$total")
        return span
    }

    override fun toStartTask(taskType: String) {
        synchronized(runningTasks) { runningTasks[taskType] = System.currentTimeMillis() }
    }

    override fun toEndTask(taskType: String) {
        updateTaskTime(taskType, System.currentTimeMillis(), false)
    }

    /** Ends the task's timer and marks it done today. */
    override fun toCompleteTask(taskType: String) {
        toEndTask(taskType)
        getSpf().putString(KEY_TASK_DONE + taskType, today()).commit()
    }

    /** Whether a task of this type is being timed. */
    override fun containType(type: String): Boolean = synchronized(runningTasks) { runningTasks.containsKey(type) }

    /** The page finished a task (petTaskFinish). */
    override fun taskNotify(mPraticeListData: JsCallParamsBean) {
        toCompleteTask(mPraticeListData.taskType ?: "")
    }

    /** Whether a chat screen is in front. */
    override fun isOnPdChat(): Boolean {
        return AppManager.getTopActivityName()?.endsWith("ChatActivity") == true
    }

    /**
     * 转化上报 (pay, register …) with its weight, e.g. the paid amount.
     */
    override fun miLog(eventName: String, conv_weight: String?) {
        UpLogHelper.reportEvent(eventName, "转化上报", "conversion", UpPropertyBean().apply { price = conv_weight })
    }

    /**
     * This app has no course player: the user is told so.
     */
    override fun toPlayCourse(item: JsCallPlayBean, mHomeActivity: Context) {
        LogUtils.logd("toPlayCourse ${item.toJson()}")
        ToastDialog.show("当前版本暂不支持播放课程")
    }

    /**
     * Asks the launcher to pin the widget named by source (its provider class). Where the
     * launcher cannot pin widgets and isShow is set, the page that explains adding widgets by
     * hand opens instead. Returns whether the request went to the launcher.
     */
    override fun installAppWidget(source: String, mHomeActivity: Activity, funcType: String, isShow: Boolean): Boolean {
        val manager = AppWidgetManager.getInstance(mHomeActivity)
        val pinned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported) {
            manager.requestPinAppWidget(ComponentName(mHomeActivity.packageName, source), null, null)
        } else {
            false
        }
        LogUtils.logd("installAppWidget $source funcType=$funcType pinned=$pinned")
        if (!pinned && isShow) {
            "#/howToSetSimpleWidget".jumpUrlWeb(mHomeActivity)
        }
        return pinned
    }

    /** Redraws the meditation widgets on the home screen. */
    override fun updateWidgetMedi(mHomeActivity: Context) {
        val component = ComponentName(mHomeActivity.packageName, WIDGET_MEDITATION)
        val ids = AppWidgetManager.getInstance(mHomeActivity).getAppWidgetIds(component)
        if (ids.isEmpty()) return
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        mHomeActivity.sendBroadcast(intent)
    }

    /**
     * Once the library was played (key set) and its widget is not on the home screen yet, offers
     * to add it, once per key.
     */
    override fun checkWidgetAdd(key: String, type: String, isShow: Boolean) {
        if (!getSpf().getBoolean(key) || getSpf().getBoolean(key + KEY_WIDGET_OFFERED)) return
        if (isInstallAppWidget(WIDGET_BOOK)) return
        val activity = AppManager.topActivity() ?: return
        getSpf().putBoolean(key + KEY_WIDGET_OFFERED, true).commit()
        installAppWidget(WIDGET_BOOK, activity, type, isShow)
    }

    /** Whether a widget of this provider class is on the home screen. */
    override fun isInstallAppWidget(widgetName: String): Boolean {
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context.packageName, widgetName))
        return ids != null && ids.isNotEmpty()
    }

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    companion object {
        private const val KEY_PRATICE_LIST = "spf_pratice_list"
        private const val KEY_TASK_TIME = "spf_task_time_"
        private const val KEY_TASK_DONE = "spf_task_done_"
        private const val KEY_WIDGET_OFFERED = "_offered"
        private const val WIDGET_BOOK = "com.brivonia.wzhxl.ui.appwidget.AppWidgetBook"
        private const val WIDGET_MEDITATION = "com.brivonia.wzhxl.ui.appwidget.AppWidgetMeditation"
    }
}
