/*
 * Checks the analytics service that AnalyticsModule builds. Each test calls one service method and
 * then reads the newest event that the `freshpaint` object recorded in `sent`. The service, the
 * Freshpaint object and the data storage come from one application, so the test can compare what
 * was sent with what is stored.
 */
package com.solrito.commentsoldkit.modules.events

import com.solrito.commentsoldkit.dagger.AnalyticsModule
import com.solrito.commentsoldkit.dagger.NetworkModule
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSPastOrder
import com.solrito.commentsoldkit.entities.CSPastOrderProduct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// FreshpaintEventService's calls reach the Freshpaint stand-in with their properties and session id
@RunWith(RobolectricTestRunner::class)
class FreshpaintEventServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val dataStorage = NetworkModule.provideDataStorage(app)
    private val freshpaint = AnalyticsModule.provideFreshpaint(app)
    /**
     * The service gets the same `freshpaint` and `dataStorage` objects that the assertions read,
     * and `app` fills two of its parameters.
     */
    private val service = AnalyticsModule.provideFreshpaintService(app, freshpaint, dataStorage, app)

    @Test
    fun eventReachesFreshpaintWithItsPropertiesAndSession() {
        // Product 42 is expected to go out as "pr-csKit-42" and FEED as "feed". The variant map
        // and the price are expected to pass through unchanged.
        service.addToWaitlist(ProductLocations.FEED, true, 42, "Scarf", mapOf("color" to "red"), 12.5, null)

        // `last()` picks the newest recorded event, so any event sent earlier does not affect the
        // check.
        val event = freshpaint.sent.last()
        assertEquals("add to waitlist", event.name)
        // Compared as text, so the check holds whatever type the service stores under session_id.
        assertEquals(dataStorage.getString("freshpaintSessionId"), event.values["session_id"].toString())
        assertEquals("feed", event.values["location"])
        assertEquals("pr-csKit-42", event.values["product_id"])
        assertEquals(mapOf("color" to "red"), event.values["variant"])
        assertEquals(12.5, event.values["price"])
    }

    @Test
    fun placeOrderSendsEveryProductOfTheOrder() {
        val products = listOf(CSPastOrderProduct(1, "Scarf", 10.0), CSPastOrderProduct(2, "Hat", 15.0))
        service.placeOrder(CSCheckoutCompletedSummary(true, CSPastOrder(orderId = 9, products = products)), 7)

        val event = freshpaint.sent.last()
        assertEquals("place order", event.name)
        @Suppress("UNCHECKED_CAST")
        val sent = event.values["products"] as List<Map<String, Any?>>
        // Here the ids stay plain numbers (1, 2), in the order's order, unlike the prefixed id of
        // the waitlist event.
        assertEquals(listOf(1, 2), sent.map { it["product_id"] })
        assertEquals(listOf("Scarf", "Hat"), sent.map { it["name"] })
    }
}
