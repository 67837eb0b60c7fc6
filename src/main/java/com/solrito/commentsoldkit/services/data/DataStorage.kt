/*
 * Declares the app's key-value store: typed getters with defaults and matching setters, key
 * queries, clearing, logout reset, the stored config and a first-launch check. The getData
 * extension reads one SharedPreferences key as JSON with Gson and gives null when the key is
 * absent.
 */
package com.solrito.commentsoldkit.services.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.solrito.commentsoldkit.entities.CSCustomConfig

interface DataStorage {
    fun getInt(key: String, defaultValue: Int): Int
    fun setInt(key: String, value: Int)
    fun getLong(key: String, defaultValue: Long): Long
    fun setLong(key: String, value: Long)
    /**
     * An absent string comes back as the text "notSet" unless another default is passed, so
     * callers test for that text rather than for null.
     */
    fun getString(key: String, defaultValue: String = "notSet"): String
    fun setString(key: String, value: String)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun setBoolean(key: String, value: Boolean)
    fun getStrings(key: String, defaultValue: Set<String>): Set<String>
    fun setStrings(key: String, value: Set<String>)
    fun removeValueForKey(key: String)
    fun hasValueForKey(key: String): Boolean
    fun getAllKeys(): Set<String>
    fun clearAllData()
    fun resetLogoutData()
    fun getConfigData(): CSCustomConfig?
    fun isFirstLaunch(): Boolean
}

// Values kept as JSON strings, such as the debug shop config under STATIC_CONFIG
inline fun <reified T> SharedPreferences.getData(key: String): T? =
    getString(key, null)?.let { Gson().fromJson(it, T::class.java) }
