/*
 * Checks that three DataLakeService view events arrive as JSON at a local HTTP server whose
 * address is put in the app config's dataLakeBaseUrl. The service is built through NetworkModule
 * and AnalyticsModule providers and shares one data storage with the settings manager, so the
 * session id it keeps can be read back. The server's handler queues each posted body. The test
 * then keys the three events by their context event name and checks the session, shop, product,
 * location and campaign fields.
 */
package com.solrito.commentsoldkit.modules.events

import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.dagger.AnalyticsModule
import com.solrito.commentsoldkit.dagger.NetworkModule
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

// DataLakeService's product, pop-clip and checkout views reach the data lake's ingest endpoint
@RunWith(RobolectricTestRunner::class)
class DataLakeServiceTest {

    @Test
    fun viewsReachTheIngestEndpointWithSessionAndContext() {
        val received = LinkedBlockingQueue<JsonObject>()
        // Port 0 binds a free port, which is read back below to build the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/datalake/ingest/attribution") { exchange ->
            received += JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Gives the device a fixed ANDROID_ID before the services are built.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
            val dataStorage = NetworkModule.provideDataStorage(app)
            val serviceManager = CSServiceManager()
            val service = NetworkModule.provideCSService(NetworkModule.provideRetrofit(app, dataStorage, OkHttpClient(), Gson()))
            val settingsManager = CSSettingsManager(dataStorage, { service }, serviceManager)
            // Pointing the base URL at the local server sends ingest posts to the context
            // registered above.
            settingsManager.setAppConfig(CSAppConfig(dataLakeBaseUrl = "http://127.0.0.1:${server.address.port}/datalake"))
            val dataLake = AnalyticsModule.provideDataLakeService(app, settingsManager, serviceManager, service, dataStorage)

            dataLake.viewProductFeed(CSProduct(productID = 42, productName = "Scarf", minPrice = 10.0, maxPrice = 12.0), 3)
            dataLake.viewPopClip(LocationValues.POPCLIPS, 8f, "77", listOf(42), "clips/77", "https://clips/77.mp4", "clips", "5")
            dataLake.viewCheckoutEvent(CSTransitionSource.PRODUCT, false, 2, null)

            // Each poll waits up to 10 seconds, and the events may arrive in any order, so they
            // are keyed by name.
            val events = List(3) { received.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("event not received") }
                .associateBy { it.getAsJsonObject("context")["event"].asString }
            assertEquals(setOf("view product", "view pop clip", "view checkout"), events.keys)
            val sessionId = dataStorage.getString("dataLakeSessionId")
            events.values.forEach {
                assertEquals(sessionId, it["session_id"].asString)
                assertEquals("csKit", it.getAsJsonObject("context")["shop_id"].asString)
            }
            val product = events.getValue("view product").getAsJsonObject("context")
            // The product id joins pr, the shop id csKit and product 42 with dashes.
            assertEquals("pr-csKit-42", product["product_id"].asString)
            // viewProductFeed reports its location as feed.
            assertEquals("feed", product["location"].asString)
            // The campaign joins the last viewPopClip argument, 5, and the clip id 77 with an
            // underscore.
            assertEquals("5_77", events.getValue("view pop clip")["utm_campaign"].asString)
            // CSTransitionSource.PRODUCT is sent as the location product detail.
            assertEquals("product detail", events.getValue("view checkout").getAsJsonObject("context")["location"].asString)
        } finally {
            // Stopping with no delay frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
