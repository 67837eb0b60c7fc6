// Stand-in for the Freshpaint Android SDK's event properties (io.freshpaint.android.Properties), which no package
// registry serves: a map of the event's values; putValue adds one and returns the same Properties.
package io.freshpaint.android

class Properties : HashMap<String, Any>() {

    fun putValue(key: String, value: Any): Properties {
        put(key, value)
        return this
    }
}
