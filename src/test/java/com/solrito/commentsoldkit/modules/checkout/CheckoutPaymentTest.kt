/*
 * Drives checkout in Robolectric against ShopServerRule's shop. Each test starts from a signed-in
 * shopper with a shipping address and one stocked dress in the bag, and picks a payment source
 * through a saved card or the DEFAULT_SOURCE preference. It then opens the bag, slides to pay and
 * waits with awaitUi for a dialog or the post-checkout screen. Results are checked on both sides:
 * the bag's UI state, and the orders and requests the shop server recorded. DropInClient and
 * PaymentLauncher answers are set on the classes, so the @After step returns them to unpaid.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import com.braintreepayments.api.DropInClient
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.checkoutStore

// Paying from the bag: the card is charged by the shop; PayPal, Sezzle and Klarna go to their stand-ins
@RunWith(RobolectricTestRunner::class)
class CheckoutPaymentTest {
    @get:Rule
    val shop = ShopServerRule()

    private val bag by lazy { Bag(shop) }

    /**
     * Runs before every test: product 1 is stocked at 30.0 with one Blue/M variant, then the
     * shopper signs in, gets a shipping address and puts product 1 in the bag, the one-item bag
     * every payment test pays for.
     */
    @Before
    fun fillTheBag() {
        bag.stock(1, "Blue Dress", 30.0, "Blue" to "M")
        bag.signIn()
        bag.shipTo()
        bag.putInBag(1)
    }

    /**
     * The answers live on the classes rather than on a test instance, so a test that switched them
     * to paid would otherwise leave later tests paid too.
     */
    @After
    fun unpaid() {
        DropInClient.answerPaid(false)
        PaymentLauncher.answerPaid(false)
    }

    @Test
    fun declinedCardLeavesTheBagUnpaid() {
        bag.saveCard(declined = true)
        bag.open()
        // Waits until the saved card has reached the bag's state, so the slide pays with that card
        // selected.
        bag.awaitUi { bag.bag.currentState.card != null }
        bag.slideToPay()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals(bag.activity.getString(R.string.payment_declined), bag.dialogMessage())
        // A decline must leave the server with no order and clear isPurchaseInProcess so the
        // shopper can slide again.
        assertTrue(bag.server.checkoutStore.orders.isEmpty())
        assertFalse(bag.bag.currentState.isPurchaseInProcess)
    }

    @Test
    fun cardPaysAndPlacesTheOrder() {
        bag.saveCard(declined = false)
        bag.open()
        bag.awaitUi { bag.bag.currentState.card != null }
        bag.slideToPay()
        bag.awaitUi { bag.shown<PostCheckoutFragment>()?.view != null }
        // single() also fails if the slide placed more than one order.
        val order = bag.server.checkoutStore.orders.single()
        // The 30.0 dress becomes a 38.39 order total, the figure the offer and gift tests build
        // on.
        assertEquals(38.39, order["total"].asDouble, 0.001)
        assertTrue(bag.cart.isEmpty())
        assertTrue("Order #${order["order_id"].asInt}" in bag.texts())
    }

    @Test
    fun secondaryOfferIsPaidWithTheOrder() {
        bag.stock(3, "Silk Scarf", 25.0, "Red" to "One size")
        // The middle value matches the scarf's product id 3, and the last is the 15.0 price
        // asserted on the offer screen below.
        bag.server.checkoutStore.secondaryOffer = Triple(7, 3, 15.0)
        bag.saveCard(declined = false)
        bag.open()
        bag.awaitUi { bag.bag.currentState.card != null }
        bag.slideToPay()
        bag.awaitUi { bag.shown<SecondaryOfferFragment>()?.view != null }
        // The offer screen can be shown before its variant is loaded, and waiting for
        // secondaryOfferVariant keeps the price check and the add click from running ahead of it.
        bag.awaitUi { bag.bag.currentState.secondaryOfferVariant != null }
        val offer = bag.shown<SecondaryOfferFragment>()!!.requireView()
        // the offer shows the price the order charges for it
        assertEquals("$15.00", offer.requireViewById<TextView>(R.id.secondary_offer_price_text).text.toString())
        offer.requireViewById<Button>(R.id.secondary_offer_add_button).performClick()
        bag.awaitUi { bag.shown<PostCheckoutFragment>()?.view != null }
        val order = bag.server.checkoutStore.orders.single()
        // 38.39 for the dress order plus the 15.00 offer gives 53.39, so the scarf is charged at
        // the offer price rather than its stocked 25.0, and it is added as the order's last
        // product.
        assertEquals(53.39, order["total"].asDouble, 0.001)
        assertEquals("Silk Scarf", order.getAsJsonArray("products").last().asJsonObject["product_name"].asString)
    }

    @Test
    fun payPalDropInIsCancelled() {
        // commit() writes synchronously, so the choice is stored before open() reads it.
        bag.prefs.edit().putString("DEFAULT_SOURCE", "PAYPAL").commit()
        bag.open()
        bag.slideToPay()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals("User canceled DropIn.", bag.dialogMessage())
        // The client token is fetched from the shop before the drop-in runs, even though the
        // shopper then cancels.
        assertTrue(bag.server.received.any { it.path.joinToString("/") == "api/payments/paypal/token" })
        assertTrue(bag.server.checkoutStore.orders.isEmpty())
    }

    @Test
    fun payPalNoncePaysTheOrder() {
        // Makes the drop-in answer paid, so the order is placed and its payment is recorded as
        // paypal.
        DropInClient.answerPaid(true)
        bag.prefs.edit().putString("DEFAULT_SOURCE", "PAYPAL").commit()
        bag.open()
        bag.slideToPay()
        bag.awaitUi { bag.shown<PostCheckoutFragment>()?.view != null }
        assertEquals("paypal", bag.server.checkoutStore.orders.single()["payment"].asString)
    }

    @Test
    fun sezzleApprovalPageIsOpenedClosedAndOpenedAgain() {
        bag.prefs.edit().putString("DEFAULT_SOURCE", "SEZZLE").commit()
        bag.open()
        // closing the page lets the shopper slide to pay again
        repeat(2) {
            bag.slideToPay()
            // nextStartedActivityForResult removes the intent from Robolectric's queue, so the
            // second pass finds only the page started by its own slide.
            val started = bag.activity.let { activity ->
                var intent: android.content.Intent? = null
                bag.awaitUi { shadowOf(activity).nextStartedActivityForResult?.intent?.also { intent = it } != null }
                intent!!
            }
            assertEquals(CheckoutSezzleActivity::class.java.name, started.component?.className)
            // The approval link handed to the page comes from the shop's Sezzle checkout.
            assertTrue(started.getStringExtra("SEZZLE_APPROVAL_LINK")!!.contains("/sezzle/checkout/sz_"))
            // the shopper closes Sezzle's page without approving
            shadowOf(bag.activity).receiveResult(started, Activity.RESULT_CANCELED, null)
            // The next pass can slide again only after the cancel result clears
            // isPurchaseInProcess.
            bag.awaitUi { !bag.bag.currentState.isPurchaseInProcess }
        }
        assertTrue(bag.server.checkoutStore.orders.isEmpty())
    }

    @Test
    fun klarnaPaymentIsCancelled() {
        // Enables Klarna in the app config and gives it a Stripe key before the bag opens.
        bag.server.appConfig.addProperty("klarna_enabled", true)
        bag.server.appConfig.addProperty("stripe_key", "pk_test_shop")
        bag.prefs.edit().putString("DEFAULT_SOURCE", "KLARNA").commit()
        bag.open()
        bag.slideToPay()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals(bag.activity.getString(R.string.klarna_payment_cancelled), bag.dialogMessage())
        assertTrue(bag.server.checkoutStore.orders.isEmpty())
    }

    @Test
    fun klarnaRefusingTheBagSaysSo() {
        bag.server.appConfig.addProperty("klarna_enabled", true)
        bag.server.appConfig.addProperty("stripe_key", "pk_test_shop")
        // A 50.0 minimum sits above the one-dress bag, so the shop refuses Klarna and the slider
        // is unlocked again.
        bag.server.checkoutStore.klarnaMinimum = 50.0
        bag.prefs.edit().putString("DEFAULT_SOURCE", "KLARNA").commit()
        bag.open()
        bag.slideToPay()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals(bag.activity.getString(R.string.klarna_unavailable), bag.dialogMessage())
        assertFalse(bag.bag.currentState.isPurchaseInProcess)
    }

    @Test
    fun aPickupWithNoWayToPayAsksForOne() {
        // With no shipping address, PayPal turned off and the Austin pickup selected for key 1,
        // the bag has no source to pay with.
        bag.server.checkoutStore.address = null
        bag.server.appConfig.addProperty("paypal_enabled", false)
        bag.server.checkoutStore.addPickupLocation("austin", "Main Street Store", "5 Congress Ave, Austin, TX 78701")
        bag.server.checkoutStore.selectedShipping[1] = "pickup-austin"
        bag.open()
        bag.slideToPay()
        bag.awaitUi { bag.dialogMessage() != null }
        assertEquals(bag.activity.getString(R.string.purchase_payment_required), bag.dialogMessage())
        // The missing payment is caught before any request whose path ends in checkout reaches the
        // shop.
        assertTrue(bag.server.received.none { it.path.last() == "checkout" })
    }

    @Test
    fun aTapAtTheSlidersEndPaysNothing() {
        bag.saveCard(declined = false)
        bag.open()
        bag.awaitUi { bag.bag.currentState.card != null }
        val slider = bag.bagFragment()!!.binding.checkoutFooter.checkoutSlideToUnlock
        // Layout must give the slider a width before a point near its end can be computed.
        bag.awaitUi { slider.width > 0 }
        // the tap reaches the window, near the slider's end
        val at = IntArray(2).also { slider.getLocationInWindow(it) }
        // The point is 10 px in from the right edge and halfway down, in window coordinates,
        // because the events go to the decor view.
        val (x, y) = at[0] + slider.width - 10f to at[1] + slider.height / 2f
        val start = SystemClock.uptimeMillis()
        // A DOWN and an UP 50 ms apart at the same point make a tap with no drag, and that tap
        // must not start a purchase.
        bag.activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        bag.activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertFalse(bag.bag.currentState.isPurchaseInProcess)
    }
}
