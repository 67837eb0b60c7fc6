/*
 * Builds the shared context map for analytics events from Build, the default Locale, app string
 * resources and DataStorage flags, hashing the Android ID with SHA-256 before it goes into the
 * map; it also reads a stored session id with a random UUID as fallback.
 */
package com.solrito.commentsoldkit.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat

import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.services.data.DataStorage

import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object AnalyticsUtil {
    fun getDefaultContextMap(
        dataStorage: DataStorage,
        context: Context,
    ): MutableMap<String, Any> {
        val areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val buildManufacturer = Build.MANUFACTURER
        val buildModel = Build.MODEL
        val buildVersion = Build.VERSION.SDK_INT
        val shopAPIName = context.getString(R.string.shop_api_name)
        val region = Locale.getDefault().country
        val analyticsLanguage = Locale.getDefault().language
        // Example: shop name S and a stored ANALYTICS_USER_ID of 42 give "c-S-42"; if getInt
        // returns the -1 default the result is "c-S--1".
        val userId =
            "c-" + context.getString(R.string.shop_api_name) + "-" + dataStorage.getInt("ANALYTICS_USER_ID", -1)
        val isInGuestMode = dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")
        // Stored as the string "true" or "false", the inverse of the guest-mode flag.
        val signedIn = (!isInGuestMode).toString()
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceId = getSHA256Hash(androidId)

        return mutableMapOf(
            "notifications_enabled" to areNotificationsEnabled,
            "platform" to "Android",
            "manufacturer" to buildManufacturer,
            "device_model" to buildModel,
            "os_version" to buildVersion.toString(),
            "app_version" to "3.11.1",
            "shop_id" to shopAPIName,
            "region" to region,
            "language" to analyticsLanguage,
            "user_id" to userId,
            "signed_in" to signedIn,
            "device_id" to deviceId,
        )
    }

    fun getSHA256Hash(deviceId: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(deviceId.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the result is always 64 characters; a
        // negative byte such as -1 formats as "ff".
        return digest.fold("") { str, it -> str + "%02x".format(it) }
    }

    fun getSessionId(dataStorage: DataStorage): String {
        val defaultSessionId = UUID.randomUUID().toString()
        // A new UUID is made on every call but is returned only when no dataLakeSessionId is
        // stored, and this method does not save it.
        return dataStorage.getString("dataLakeSessionId", defaultSessionId)
    }
}
