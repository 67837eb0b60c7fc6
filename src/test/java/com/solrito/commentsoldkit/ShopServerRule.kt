package com.solrito.commentsoldkit

import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import com.solrito.commentsoldkit.entities.CSCustomConfig
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import shopserver.ShopServer

// Starts the shop-server stand-in and points the app at it through the debug shop config (STATIC_CONFIG)
class ShopServerRule : ExternalResource() {
    lateinit var server: ShopServer

    // The app's own store (DataStorage's preferences)
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("commentsoldkit", Context.MODE_PRIVATE)!!

    // A shopper signed in before the app starts, by their token
    fun signIn(jwt: String) = prefs.edit().putString("jwt", jwt).commit()

    override fun before() {
        server = ShopServer().start()
        // shopApiName is what requests carry as x-shop; ServiceManagerTest checks "testshop".
        val config = CSCustomConfig(shopApiName = "testshop", displayName = "Test Shop", configAppToken = null,
            facebookKeyHash = null, facebookAppID = "", serverURLString = server.baseUrl)
        // commit, not apply, writes the config synchronously, so it is stored before the test's
        // activity reads it.
        prefs.edit().putString("STATIC_CONFIG", Gson().toJson(config)).commit()
        // a device has an id (the data-lake events carry its hash)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    override fun after() = server.stop()

    // Runs the main looper until the condition holds, while API answers come in from the network
    fun await(condition: () -> Boolean) {
        // At most 250 rounds of 20 ms, so about five seconds before the wait fails.
        repeat(250) {
            ShadowLooper.idleMainLooper()
            // Checked after each drain, so callbacks posted by network answers have already run.
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for the shop server's answer")
    }
}
