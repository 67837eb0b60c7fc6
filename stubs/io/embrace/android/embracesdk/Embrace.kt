// Stand-in for the Embrace Android SDK (io.embrace.android.embracesdk.Embrace), which no package registry serves in a
// version that still has moments. Written from the app's calls: Embrace.getInstance(), startMoment/endMoment,
// logError, logException and logMessage. Each writes to the Android log; a moment's end says how long it took.
package io.embrace.android.embracesdk

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class Embrace private constructor() {

    private val momentStarts = ConcurrentHashMap<String, Long>()

    fun startMoment(name: String) {
        momentStarts[name] = SystemClock.elapsedRealtime()
        Log.i(TAG, "moment started: $name")
    }

    fun endMoment(name: String) {
        val start = momentStarts.remove(name)
        if (start == null) {
            Log.i(TAG, "moment ended: $name (never started)")
        } else {
            Log.i(TAG, "moment ended: $name after ${SystemClock.elapsedRealtime() - start} ms")
        }
    }

    fun logError(message: String) {
        logMessage(message, Severity.ERROR)
    }

    fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.toString(), throwable)
    }

    fun logMessage(message: String, severity: Severity, properties: Map<String, Any?>? = null) {
        Log.println(severity.priority, TAG, if (properties.isNullOrEmpty()) message else "$message $properties")
    }

    companion object {
        private const val TAG = "Embrace"
        private val instance = Embrace()

        @JvmStatic
        fun getInstance(): Embrace = instance
    }
}
