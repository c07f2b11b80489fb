package com.melrenia.des.utils

import android.content.Context
import android.provider.CalendarContract
import com.melrenia.des.common.model.JsCallParamsBean

/**
 * 日历提醒工具.
 */
object CalendarReminderUtils {

    /**
     * How many events in the phone's calendars carry the page's title (params.title); 0 without a
     * title, a context or calendar access.
     */
    fun checkCalendarEvent(context: Context?, params: JsCallParamsBean?): Int {
        val title = params?.title
        if (context == null || title.isNullOrEmpty()) return 0
        return try {
            context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                arrayOf(CalendarContract.Events._ID),
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DELETED} = 0",
                arrayOf(title),
                null
            )?.use { it.count } ?: 0
        } catch (e: Exception) {
            LogUtils.loge(e, "checkCalendarEvent")
            0
        }
    }
}
