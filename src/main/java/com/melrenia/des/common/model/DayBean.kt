package com.melrenia.des.common.model

import java.io.Serializable

/**
 * A teacher's schedule. Each schedule entry maps "day" and hour keys such as "h9" or "h9M30";
 * dayTime and dayTimeMap are rebuilt locally from it, keyed by day.
 */
class DayBean : Serializable {
    var daySchedule: List<Map<String, Any>?>? = null
    var consultDaySchedule: List<Map<String, Any>?>? = null

    var dayTime: LinkedHashMap<String, MutableList<String>?>? = null// 每天可约的小时
    var dayTimeMap: LinkedHashMap<String, Map<String, Any>?>? = null
}
