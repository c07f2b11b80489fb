/*
 * Formats, parses and compares epoch-millisecond timestamps, all in the default time zone through
 * Calendar and SimpleDateFormat. Methods that take millis wrap them in a Date and pass it to
 * formatDateWithFormatter. Pattern-based methods build a new formatter on each call, while the
 * default path reuses the shared DateFormatHolder formatter. formatChatTime and formatShortTime
 * choose a label based on how the timestamp relates to today, and isToday2 provides the "today"
 * check.
 */
package date

import android.annotation.SuppressLint
import com.melrenia.des.utils.LogUtils
import com.melrenia.des.utils.getEmpty
import com.melrenia.des.utils.toLongOrZero

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {
    /**
     * Takes epoch millis and returns the Calendar constant for the local weekday, from 1 (Sunday)
     * to 7 (Saturday).
     */
    fun getDayOfWeek(dayOfWeek: Long): Int {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(dayOfWeek)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun getWeekdayName(week: Long): String {
        // Maps each Calendar weekday to its short Chinese label, and any other value to an empty
        // string.
        return when (getDayOfWeek(week)) {
            Calendar.SUNDAY -> "周日"
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            else -> ""
        }
    }

    fun formatMillisWithPattern(millis: Long, formatPattern: String): String? {
        val date = Date(millis)
        return formatDateWithPattern(date, formatPattern)
    }

    /**
     * A null formatter makes formatDateWithFormatter return null instead of throwing.
     */
    fun formatMillisWithFormatter(millis: Long, format: SimpleDateFormat? = DateFormatHolder.formatter): String? {
        val date = Date(millis)
        return formatDateWithFormatter(date, format)
    }

    @Suppress("SameParameterValue")
    @SuppressLint("SimpleDateFormat")
    fun formatDateWithPattern(date: Date, formatPattern: String): String? {
        // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, and that
        // exception is not caught here.
        val sdf = SimpleDateFormat(formatPattern)
        return formatDateWithFormatter(date, sdf)
    }

    fun formatDateWithFormatter(date: Date, format: SimpleDateFormat?): String? {
        return format?.format(date)
    }

    /**
     * Picks a label by age: today gives "HH:mm", yesterday gives the yesterday label, the last
     * several days give a weekday name, and anything older gives "MM/dd".
     */
    fun formatChatTime(millis: Long): String? {
        val thisTime = formatMillisWithPattern(millis, "yyyy-MM-dd HH:mm:ss")
        LogUtils.logd("formatAgoStyleForWeChat 1 thisTime=$thisTime")

        val isToday00 = isToday2(millis)
        if (isToday00) {
            LogUtils.logd("formatAgoStyleForWeChat 2 isToday()=true")
            return getEmpty(formatMillisWithPattern(millis, "HH:mm"))
        }

        //昨天、今天发的
        val today = Date()
        val calendar = Calendar.getInstance()
        calendar.time = today
        // Yesterday is matched by comparing yyyy-MM-dd strings, so the time of day of either value
        // does not matter.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val timeInMillis = calendar.getTimeInMillis()
        val yesterdayTime = formatMillisWithFormatter(timeInMillis)
        val nowTime = formatMillisWithFormatter(millis)
        LogUtils.logd("formatAgoStyleForWeChat 3 nowTime=$nowTime")

        if (yesterdayTime == nowTime) {
            return "昨天"
        }

        //一周内
        calendar.add(Calendar.DAY_OF_MONTH, -5)
        val weekInMills = calendar.getTimeInMillis()
        if (millis > weekInMills) {
            LogUtils.logd("formatAgoStyleForWeChat 3 $millis>$weekInMills")
            return getWeekdayName(millis)
        }

        return getEmpty(formatMillisWithPattern(millis, "MM/dd"))
    }

    /**
     * Today's timestamps show only the time; other days add month and day but no year.
     */
    fun formatShortTime(millis: Long): String? {
        if (isToday2(millis)) return getEmpty(formatMillisWithPattern(millis, "HH:mm"))
        return getEmpty(formatMillisWithPattern(millis, "MM-dd HH:mm"))
    }

    /**
     * 判断两个时间是否是同一天
     *
     * @param millis 当前时间戳
     * @param otherMills 需要比较的时间戳
     * @return 是否是同一天
     */
    fun isSameDay(millis: Long, otherMills: Long): Boolean {
        // Both calendars use the default zone, so days are compared by local date and not by UTC
        // date.
        val thisTime = Calendar.getInstance()
        thisTime.time = Date(millis)
        val otherTime = Calendar.getInstance()
        otherTime.time = Date(otherMills)
        //判断是否是同一天
        return thisTime.get(Calendar.YEAR) == otherTime.get(Calendar.YEAR)
                && thisTime.get(Calendar.MONTH) == otherTime.get(Calendar.MONTH)
                && thisTime.get(Calendar.DAY_OF_MONTH) == otherTime.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 判断两个时间是否是同一月
     *
     * @param millis 当前时间戳
     * @param otherMills 需要比较的时间戳
     * @return 是否是同一月
     */
    fun isSameMonth(millis: Long, otherMills: Long): Boolean {
        val thisTime = Calendar.getInstance()
        thisTime.time = Date(millis)
        val otherTime = Calendar.getInstance()
        otherTime.time = Date(otherMills)
        //判断是否是同一月
        return thisTime.get(Calendar.YEAR) == otherTime.get(Calendar.YEAR)
                && thisTime.get(Calendar.MONTH) == otherTime.get(Calendar.MONTH)
    }

    /**
     * 判断两个时间是否是同一年
     *
     * @param millis 当前时间戳
     * @param otherMills 需要比较的时间戳
     * @return 是否是同一年
     */
    fun isSameYear(millis: Long, otherMills: Long): Boolean {
        val thisTime = Calendar.getInstance()
        thisTime.time = Date(millis)
        val otherTime = Calendar.getInstance()
        otherTime.time = Date(otherMills)
        //判断是否是同一年
        return thisTime.get(Calendar.YEAR) == otherTime.get(Calendar.YEAR)
    }

    /**
     * 判断传入的时间戳是否是今天
     * @param timesTamp 时间戳
     * @return 是否是今天
     */
    fun isToday2(timesTamp: Long): Boolean {
        // Compares formatted local dates with the current time's date, which gives the same answer
        // as isSameDay against now.
        val old = formatMillisWithPattern(timesTamp, "yyyy-MM-dd")
        val today = formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd")
        LogUtils.logd("formatAgoStyleForWeChat 1 1 old=$old   today=$today")
        return old == today
    }

    /**
     * Null, empty or unparseable input gives null.
     */
    fun parse(time: String?, format: SimpleDateFormat): Date? {
        if (time.isNullOrEmpty()) return null
        return try {
            // The caller's formatter decides the pattern, zone and leniency, and only
            // ParseException is turned into null.
            format.parse(time)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * A null date returns null without building a formatter.
     */
    fun format(date: Date?, formatPattern: String): String? = date?.let { formatDateWithPattern(it, formatPattern) }

    fun parseMillis(time: String?, format: SimpleDateFormat?): Long {
        try {
            if (time.isNullOrEmpty()) return -1
            // A null formatter yields a null date, which is passed on to toLongOrZero.
            val date = format?.parse(time)
            return date?.time.toLongOrZero()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Reached only after a ParseException, so both empty input and parse failure give -1.
        return -1
    }
}
