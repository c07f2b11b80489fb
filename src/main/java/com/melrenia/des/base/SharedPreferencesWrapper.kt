/*
 * Exposes one preferences file as both SharedPreferences and Editor. Reads go to prefs. Writes go
 * to a single Editor created in the constructor and shared by every caller of this instance. Put,
 * remove and clear calls gather in that editor until apply or commit runs on the wrapper or on the
 * returned editor. So edits from different callers are saved together.
 */
package com.melrenia.des.base

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor

/**
 * SharedPreference Wrapper 用户替换系统原生访问SharedPreferences方式.
 */
class SharedPreferencesWrapper : SharedPreferences, Editor {

    private val prefs: SharedPreferences
    /**
     * Created once and reused, so pending changes from all callers share one batch.
     */
    private val editor: Editor

    /**
     * With no name or mode, the file is "config", opened with MODE_PRIVATE.
     */
    constructor(ctx: Context, name: String = "config", mode: Int = Context.MODE_PRIVATE) {
        prefs = ctx.getSharedPreferences(name, mode)
        editor = prefs.edit()
    }

    fun getLongOrZero(key: String): Long {
        // A missing key yields 0, the same as a stored 0.
        return getLong(key, 0)
    }

    fun getStringOrNull(key: String): String? {
        // Null when the key is absent.
        return getString(key, null)
    }

    @TargetApi(9)
    override fun apply() {
        // Writes the shared batch to memory now and to disk asynchronously. commit below does it
        // synchronously and returns whether it succeeded.
        editor.apply()
    }

    override fun clear(): Editor {
        // Returns the underlying editor, not the wrapper, so chained calls continue on that same
        // shared editor.
        return editor.clear()
    }

    override fun commit(): Boolean {
        return editor.commit()
    }

    override fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    override fun edit(): Editor {
        // Always the same editor, never a fresh one, so it carries any edits still pending.
        return editor
    }

    override fun getAll(): Map<String, *> {
        return prefs.all
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return prefs.getFloat(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return prefs.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return prefs.getLong(key, defValue)
    }

    override fun getString(key: String, defValue: String?): String? {
        return prefs.getString(key, defValue)
    }

    @TargetApi(11)
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        return prefs.getStringSet(key, defValues)
    }

    override fun putBoolean(key: String, value: Boolean): Editor {
        // The put and remove methods return the underlying editor, so a chain ending in apply or
        // commit saves everything pending on it.
        return editor.putBoolean(key, value)
    }

    override fun putFloat(key: String, value: Float): Editor {
        return editor.putFloat(key, value)
    }

    override fun putInt(key: String, value: Int): Editor {
        return editor.putInt(key, value)
    }

    override fun putLong(key: String, value: Long): Editor {
        return editor.putLong(key, value)
    }

    override fun putString(key: String, value: String?): Editor {
        return editor.putString(key, value)
    }

    @TargetApi(11)
    override fun putStringSet(key: String, values: Set<String>?): Editor {
        return editor.putStringSet(key, values)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun remove(key: String): Editor {
        return editor.remove(key)
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    companion object
}
