/*
 * Sends java.util.logging records to Android's Log and tags each one with "MQTT:" plus the last
 * dot-separated part of the logger name. install removes every handler on the named logger and
 * adds one instance set to Level.ALL. publish then checks each record against that level and
 * writes the message, followed by any stack trace, at the priority from toAndroidPriority.
 */
package com.brivonia.mqtt

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

class AndroidLogHandler : Handler() {


    override fun close() {
    }


    override fun flush() {}

    override fun publish(record: LogRecord) {
        // The base check applies this handler's level and filter, so records below the level set
        // in install are dropped here.
        if (!super.isLoggable(record)) {
            return

        }
        val loggerName = record.loggerName
        // 只取 logger 名称的最后一段作为 tag
        val nameParts = loggerName!!.split(".")
        // For example, a logger named a.b.Client gives the tag MQTT:Client, and a name without
        // dots is used whole.
        val androidTag: String = "MQTT:" + nameParts[nameParts.size - 1]

        try {
            val level = record.level
            val androidLevel = toAndroidPriority(level)
            Log.println(
                    androidLevel, androidTag,
                    record.message
            )
            // The stack trace is written as a second entry with the same tag and priority as the
            // message.
            if (record.thrown != null) {
                Log.println(
                        androidLevel, androidTag,
                        Log.getStackTraceString(record.thrown)
                )
            }
        } catch (runtimeException: RuntimeException) {
            // A RuntimeException thrown while writing is logged under a separate tag and does not
            // reach the caller.
            Log.e("AndroidLoggingHandler", "Error logging message.", runtimeException)
        }

    }

    companion object {

        fun install(paho: String?) {
            var logger = Logger.getLogger(paho)
            val newHandler: java.util.logging.Handler = AndroidLogHandler()
            newHandler.setLevel(Level.ALL)
            // Removing the old handlers first leaves the new handler as the only one on this
            // logger.
            if (logger != null) {
                val oldHandlers: Array<java.util.logging.Handler> = logger.handlers
                for (oldHandler in oldHandlers) {
                    logger.removeHandler(oldHandler)
                }
                logger.addHandler(newHandler)
            }
        }

        // 所有级别都按 ERROR 输出
        fun toAndroidPriority(level: Level): Int {
            val levelValue = level.intValue()
            return Log.ERROR
        }

    }

}
