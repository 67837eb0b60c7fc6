/*
 * Builds the network stack by hand from NetworkModule's providers and runs it against the rule's
 * shop server. The settings manager gets the service through a lambda, and the service is lazy, so
 * Retrofit is built only after the rule's before() has stored the server's address. One test loads
 * the app config twice, first with a shopper token and then in guest mode, and checks the
 * authorization and x-shop headers. The other sends an event to an unknown path and checks that
 * the 404 reaches the callback as a CSError carrying the server's message.
 */
package com.solrito.commentsoldkit.api

import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.dagger.NetworkModule
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSError
import com.solrito.commentsoldkit.utils.CSSettingsManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The network layer as NetworkModule joins it: the debug shop config's server, the shopper's token, errors
@RunWith(RobolectricTestRunner::class)
class ServiceManagerTest {
    @get:Rule
    val shop = ShopServerRule()

    private val context = RuntimeEnvironment.getApplication()
    private val storage = NetworkModule.provideDataStorage(context)
    private val serviceManager = CSServiceManager()
    /**
     * The lambda breaks the cycle: the service's interceptor needs this settings manager, and the
     * manager needs the service.
     */
    private val settingsManager: CSSettingsManager = CSSettingsManager(storage, { service }, serviceManager)

    // Made once the rule has saved the stand-in's address, as the app makes it on first use
    private val service: CSService by lazy {
        val client = NetworkModule.provideOkHttpClient(NetworkModule.provideAuthenticationInterceptor(context, storage, settingsManager))
        NetworkModule.provideCSService(NetworkModule.provideRetrofit(context, storage, client, NetworkModule.provideGson()))
    }

    /**
     * Returns the CSAppConfig on success or the Throwable on failure; result stays null until one
     * callback runs, which is what the await polls for.
     */
    private fun loadConfig(): Any? {
        var result: Any? = null
        settingsManager.loadAppConfig(object : CSCallback<CSAppConfig> {
            override fun onSuccess(obj: CSAppConfig) { result = obj }
            override fun onError(t: Throwable) { result = t }
        })
        shop.await { result != null }
        return result
    }

    @Test
    fun signsRequestsWithTheShoppersOrTheGuestToken() {
        storage.setString("jwt", "shopper-token")
        loadConfig()
        // The shopper token is still stored here, so the second request's guest header shows that
        // guest mode takes precedence over it.
        storage.setBoolean("PREFERENCE_IS_GUEST_MODE", true)
        storage.setString("guest_jwt", "guest-token")
        loadConfig()
        val requests = shop.server.received
        // Expects exactly two requests in order, one per loadConfig call.
        assertEquals(listOf("Bearer shopper-token", "Bearer guest-token"), requests.map { it.headers["authorization"] })
        // The shop name comes from the shopApiName the rule saved in STATIC_CONFIG.
        assertEquals("testshop", requests.first().headers["x-shop"])
        assertEquals("#D81B60", settingsManager.appConfig.colors.tint)
    }

    @Test
    fun refusedCallsReachTheCallbackAsErrors() {
        var error: Throwable? = null
        // The message asserted below shows that baseUrl ends in /api/, so this path resolves to
        // /api/nowhere.
        serviceManager.makeRequest(true, service.sendDataLakeEvent(shop.server.baseUrl + "nowhere", hashMapOf()), object : CSCallback<Unit> {
            override fun onSuccess(obj: Unit) {}
            override fun onError(t: Throwable) { error = t }
        })
        shop.await { error != null }
        assertEquals(404, (error as CSError).code)
        // the server's words, not its JSON body
        assertEquals("no such endpoint: POST /api/nowhere", error!!.message)
    }
}
