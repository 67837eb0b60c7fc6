// Stand-in for the Freshpaint Android SDK's user traits (io.freshpaint.android.Traits), which no package registry
// serves: a map of what is known about the user, sent with identify.
package io.freshpaint.android

class Traits : HashMap<String, Any>() {

    fun putValue(key: String, value: Any): Traits {
        put(key, value)
        return this
    }
}
