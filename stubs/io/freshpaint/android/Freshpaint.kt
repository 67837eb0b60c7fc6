// Stand-in for the Freshpaint Android SDK (io.freshpaint.android.Freshpaint), which no package registry serves.
// Written from the app's calls: Freshpaint(application), track(event, properties) (through the app's event
// extensions) and identify(userId, traits, options). It keeps every call, in order, where the app can read it
// (sent), and sends each one to the Android log.
package io.freshpaint.android

import android.content.Context
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class Freshpaint(context: Context) {

    /** One call as it was sent: "track" with the event name and its properties, or "identify" with the user id and traits. */
    class Message(val type: String, val name: String, val values: Map<String, Any>)

    private val packageName = context.packageName
    private val messages = CopyOnWriteArrayList<Message>()

    /** Everything sent so far, oldest first. */
    val sent: List<Message> get() = messages.toList()

    fun track(event: String, properties: Properties) {
        send(Message("track", event, HashMap(properties)))
    }

    /** The app passes no options. */
    fun identify(userId: String, traits: Traits, options: Any?) {
        send(Message("identify", userId, HashMap(traits)))
    }

    private fun send(message: Message) {
        messages += message
        Log.i(TAG, "$packageName ${message.type} ${message.name} ${message.values}")
    }

    private companion object {
        const val TAG = "Freshpaint"
    }
}
