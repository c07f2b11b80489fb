package com.melrenia.des.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity 栈管理: every activity of the process, oldest first, kept from the lifecycle callbacks
 * that registerActivityListener installs. An activity moves to the top again when it resumes, so
 * topActivity is the one the user sees last. Web pages opened by BaseH5Fragment2 are recorded
 * beside it, so finishActivitiesForTop can go back to one of them by its URL path.
 */
object AppManager {
    private val activities = ArrayList<Activity>()
    private val webActivities = ArrayList<WebActivityBean>()

    /**
     * Called once from Application.onCreate; activities created before it are not tracked.
     */
    fun registerActivityListener(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                synchronized(activities) {
                    if (activities.remove(activity)) activities.add(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                removeActivity(activity)
            }
        })
    }

    private fun addActivity(activity: Activity) {
        synchronized(activities) {
            if (!activities.contains(activity)) activities.add(activity)
        }
    }

    private fun removeActivity(activity: Activity) {
        synchronized(activities) {
            activities.remove(activity)
        }
        val name = activity.toString()
        synchronized(webActivities) {
            webActivities.removeAll { it.activity == name }
        }
    }

    val activityNum: Int
        @JvmName("activityNum") get() = synchronized(activities) { activities.size }

    fun getActivityNum(): Int = activityNum

    /**
     * The activity on top, or null when none is alive.
     */
    fun topActivity(): Activity? = synchronized(activities) { activities.lastOrNull() }

    /**
     * The top activity's class name, e.g. "com.brivonia.talk.TWebActivity".
     */
    fun getTopActivityName(): String? = topActivity()?.javaClass?.name

    /**
     * Records a web page: the hosting activity's toString, the URL path and the full URL.
     */
    fun addWebActivity(bean: WebActivityBean) {
        synchronized(webActivities) {
            webActivities.add(bean)
        }
        LogUtils.logd("AppManager addWebActivity ${bean.activity} path=${bean.path}")
    }

    /**
     * Brings the latest web page whose URL path is path back to the top by finishing every
     * activity above its host. Nothing happens when no such page is open.
     */
    fun finishActivitiesForTop(path: String?) {
        if (path == null) return
        val host = synchronized(webActivities) { webActivities.lastOrNull { it.path == path } }?.activity ?: return
        val above = synchronized(activities) {
            val index = activities.indexOfFirst { it.toString() == host }
            if (index < 0) emptyList() else activities.subList(index + 1, activities.size).toList()
        }
        above.forEach { if (!it.isFinishing) it.finish() }
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    fun popActivity(activity: Activity?) {
        if (activity == null) return
        removeActivity(activity)
        if (!activity.isFinishing) activity.finish()
    }

    /**
     * Finishes every activity except the given one.
     */
    fun finishActivityEx(activity: Activity?) {
        val others = synchronized(activities) { activities.filter { it != activity } }
        others.forEach { popActivity(it) }
    }

    fun finishAllActivity() {
        val all = synchronized(activities) { activities.toList() }
        all.forEach { popActivity(it) }
    }
}
