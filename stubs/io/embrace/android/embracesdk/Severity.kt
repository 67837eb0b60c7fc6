// Stand-in for the Embrace Android SDK's log severity (io.embrace.android.embracesdk.Severity), which no package
// registry serves: each severity names the Android log priority its messages are written with.
package io.embrace.android.embracesdk

import android.util.Log

enum class Severity(val priority: Int) {
    INFO(Log.INFO),
    ERROR(Log.ERROR),
}
