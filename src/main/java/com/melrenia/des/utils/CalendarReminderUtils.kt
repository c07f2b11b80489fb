package com.melrenia.des.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import com.melrenia.des.common.model.JsCallParamsBean
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 日历提醒工具.
 */
object CalendarReminderUtils {

    /** The app's own calendar, made when the phone has no calendar the app may write to. */
    private const val CALENDAR_NAME = "wwyy"
    private const val CALENDAR_ACCOUNT = "wwyy@local"
    private const val CALENDAR_DISPLAY_NAME = "日程提醒"

    /** An event without an end lasts this long (ms), unless the page gives a duration. */
    private const val DEFAULT_EVENT_LENGTH = 60 * 60 * 1000L

    private val TIME_PATTERNS = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd")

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

    /**
     * 添加日历事件: an event titled params.title (description as its notes) from startTime to
     * endTime (or startTime plus duration seconds, or an hour), with an alert remind minutes
     * before it starts (at the start when remind is not given). It goes into the first calendar
     * the app may write to, or a local calendar of its own made for it. True once the event is
     * in; false without a context, a title, a readable startTime or calendar access.
     */
    fun addCalendarEvent(context: Context?, params: JsCallParamsBean?): Boolean {
        val title = params?.title
        val start = parseTime(params?.startTime)
        if (context == null || title.isNullOrEmpty() || start == null) {
            LogUtils.logd("addCalendarEvent missing title or startTime ${params?.title} ${params?.startTime}")
            return false
        }
        val length = params.duration.toLongOrZero() * 1000
        val end = parseTime(params.endTime)?.takeIf { it > start }
            ?: (start + if (length > 0) length else DEFAULT_EVENT_LENGTH)
        return try {
            val calendarId = findCalendar(context) ?: createCalendar(context)
            if (calendarId == null) {
                LogUtils.loge("addCalendarEvent no calendar to write to")
                return false
            }
            val event = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, params.description.getEmpty())
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, end)
                put(CalendarContract.Events.HAS_ALARM, 1)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
                put(CalendarContract.Reminders.MINUTES, (params.remind ?: 0).coerceAtLeast(0))
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            LogUtils.logd("addCalendarEvent $eventUri $title $start-$end remind=${params.remind}")
            true
        } catch (e: Exception) {
            // SecurityException without the calendar permissions, or a provider that refuses.
            LogUtils.loge(e, "addCalendarEvent")
            false
        }
    }

    /**
     * A time from the page: a timestamp in ms, or in seconds when it is too small for ms, or a
     * local date text in one of TIME_PATTERNS; null when it is none of these.
     */
    private fun parseTime(time: String?): Long? {
        val text = time?.trim()
        if (text.isNullOrEmpty()) return null
        text.toLongOrNull()?.let { return if (it < 100_000_000_000L) it * 1000 else it }
        for (pattern in TIME_PATTERNS) {
            val position = ParsePosition(0)
            val date = SimpleDateFormat(pattern, Locale.CHINA).parse(text, position)
            if (date != null && position.index == text.length) return date.time
        }
        return null
    }

    /** The first visible calendar the app may add events to, null when there is none. */
    private fun findCalendar(context: Context): Long? {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getLong(0)
        }
        return null
    }

    /** Makes the app's local calendar (a local account, so nothing syncs it) and gives its id. */
    private fun createCalendar(context: Context): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }
        // Only a sync adapter may create a calendar, so the insert goes in as one for the account.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val created: Uri = context.contentResolver.insert(uri, values) ?: return null
        return ContentUris.parseId(created)
    }
}
