/*
 * Exposes a SharedPreferences store through the DataStorage interface as plain blocking calls.
 * Typed getters and setters switch to the injected dispatcher through getUsingContext and
 * editUsingContext, and runBlocking holds the caller until that work finishes. Every setter
 * commits synchronously. Key queries and config reads run on the calling thread. Logout reset and
 * first-launch tracking write fixed keys with sentinel values such as "notSet".
 */
package com.solrito.commentsoldkit.services.data

import android.content.SharedPreferences
import androidx.core.content.edit
import com.solrito.commentsoldkit.entities.CSCustomConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DataStorageImpl(private val sharedPreferences: SharedPreferences, private val dispatcher: CoroutineDispatcher) : DataStorage {

    override fun getInt(key: String, defaultValue: Int): Int = runBlocking { getUsingContext { getInt(key, defaultValue) } }

    override fun setInt(key: String, value: Int) { runBlocking { editUsingContext { putInt(key, value) } } }

    override fun getLong(key: String, defaultValue: Long): Long = runBlocking { getUsingContext { getLong(key, defaultValue) } }

    override fun setLong(key: String, value: Long) { runBlocking { editUsingContext { putLong(key, value) } } }

    /**
     * The !! turns the nullable platform result into String; with a non-null default, an absent
     * key yields defaultValue.
     */
    override fun getString(key: String, defaultValue: String): String = runBlocking { getUsingContext { getString(key, defaultValue) } }!!

    override fun setString(key: String, value: String) { runBlocking { editUsingContext { putString(key, value) } } }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = runBlocking { getUsingContext { getBoolean(key, defaultValue) } }

    override fun setBoolean(key: String, value: Boolean) { runBlocking { editUsingContext { putBoolean(key, value) } } }

    override fun getStrings(key: String, defaultValue: Set<String>): Set<String> = runBlocking { getUsingContext { getStringSet(key, defaultValue) } }!!

    override fun setStrings(key: String, value: Set<String>) { runBlocking { editUsingContext { putStringSet(key, value) } } }

    override fun removeValueForKey(key: String) { runBlocking { editUsingContext { remove(key) } } }

    /**
     * runBlocking here does not switch to the dispatcher, so contains runs on the calling thread.
     */
    override fun hasValueForKey(key: String): Boolean = runBlocking {
        sharedPreferences.contains(key)
    }

    override fun getAllKeys(): Set<String> {
        return sharedPreferences.all.keys.toSet()
    }

    /**
     * getAllKeys copies the key set first, so removing keys inside the edit does not change the
     * set being iterated.
     */
    override fun clearAllData() {
        runBlocking {
            sharedPreferences.edit(commit = true) {
                getAllKeys().forEach {
                    remove(it)
                }
            }
        }
    }

    /**
     * Each setter below commits its own edit through editUsingContext, so values are written one
     * at a time, in order. Writing "notSet" to IS_FIRST_LAUNCH makes the next isFirstLaunch call
     * return true.
     */
    override fun resetLogoutData() {
        runBlocking {
            sharedPreferences.edit(commit = true) {
                setBoolean("PREFERENCE_IS_GUEST_MODE", false)
                setInt("ANALYTICS_USER_ID", -1)
                setString("DEFAULT_SOURCE", "notSet")
                setString("orderNotes", "")
                setString("email", "notSet")
                setBoolean("feature_flag_pdp_clip_override", false)
                setBoolean("feature_flag_pop_clips_override", false)
                setString("guest_jwt", "notSet")
                setString("IS_FIRST_LAUNCH", "notSet")
                setString("jwt", "notSet")
                setString("userID", "notSet")
            }
        }
    }

    /**
     * Runs body with the preferences as receiver on the dispatcher and suspends until its value
     * returns.
     */
    private suspend fun <T> getUsingContext(body: SharedPreferences.() -> T): T {
        return withContext(dispatcher) {
            body(sharedPreferences)
        }
    }

    // Applies the edit on the dispatcher and commits it synchronously
    private suspend fun editUsingContext(action: SharedPreferences.Editor.() -> Unit) {
        return withContext(dispatcher) {
            sharedPreferences.edit(commit = true) {
                action(this)
            }
        }
    }

    override fun getConfigData(): CSCustomConfig? {
        return sharedPreferences.getData<CSCustomConfig>("STATIC_CONFIG")
    }

    /**
     * On the first call the default "notSet" is read, "LAUNCHED" is stored, and true is returned.
     * Later calls return false until the key changes.
     */
    override fun isFirstLaunch(): Boolean = if (getString("IS_FIRST_LAUNCH", "notSet") != "LAUNCHED") {
        setString("IS_FIRST_LAUNCH", "LAUNCHED")
        true
    } else {
        false
    }
}
