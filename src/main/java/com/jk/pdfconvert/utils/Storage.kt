/*
 * Thin wrappers over one private SharedPreferences file, each reading or writing a single key.
 */
package com.jk.pdfconvert.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings (SharedPreferences). Absent keys read as "", false or 0.
 */
object Storage {

    private fun prefs(context: Context): SharedPreferences {
        // Every call fetches the same "pdfconvert" file, so all keys share one namespace.
        return context.getSharedPreferences("pdfconvert", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun saveString(context: Context, key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String {
        return prefs(context).getString(key, "") ?: ""
    }

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean {
        return prefs(context).getBoolean(key, false)
    }

    @JvmStatic
    fun saveInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getInt(context: Context, key: String): Int {
        return prefs(context).getInt(key, 0)
    }
}
