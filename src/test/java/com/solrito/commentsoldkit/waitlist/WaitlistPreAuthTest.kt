/*
 * Opens the pre-authorization sheet from the waitlist tab, with the server's address, cards and
 * coupons seeded through checkoutStore first. The sheet is Compose content, so the tests read it
 * through semantics texts and act on it by semantics clicks and synthetic touch events on the
 * slider. The outcome is checked in waitlistStore.preAuthorizations, which is keyed by waitlist
 * id. shown keeps the activity so the @After step can close the sheet.
 */
package com.solrito.commentsoldkit.waitlist

import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.checkout.CheckoutSucceededFragment
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment
import com.solrito.commentsoldkit.views.slideToUnlock.CSSlideToUnlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import shopserver.checkoutStore
import shopserver.waitlistStore

// The waitlist's pre-authorization sheet: product, address and card, the slide that authorizes, and its errors
@RunWith(RobolectricTestRunner::class)
class WaitlistPreAuthTest {
    @get:Rule
    val shop = ShopServerRule()

    // The waitlist tab's authorize button, and the sheet once it shows the product, address and card
    private lateinit var shown: MainActivity

    // The sheet's spinner animates while it shows: it is closed so that no frame is left pending for the next test
    @After
    fun closeSheet() {
        // A sheet is dismissed only if one is still open. The 100 ms of looper time then runs the
        // work the dismissal queues.
        shown.waitlistSheet()?.dismissNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The wait ends only when the card line is shown. card() builds that line's last four digits
     * from the token, so each test's card must carry "4242".
     */
    private fun openPreAuthSheet(): Pair<MainActivity, WaitlistAuthFragment> {
        val (activity, list) = shop.openWaitlistTab(1)
        shown = activity
        list.clickItemButton(0, R.id.waitlist_product_authorize)
        lateinit var preAuth: WaitlistAuthFragment
        shop.settle {
            preAuth = activity.waitlistSheet()?.childFragmentManager?.fragments?.filterIsInstance<WaitlistAuthFragment>()?.firstOrNull()
                ?: return@settle false
            preAuth.view?.composedTexts()?.contains("Visa ending in 4242") == true
        }
        return activity to preAuth
    }

    // The address comes on its own call beside the card's: the slide waits for it, else the sheet asks for one
    private fun slide(preAuth: WaitlistAuthFragment) {
        shop.settle { preAuth.viewModel.state.value.addressReceived != null }
        val slider = preAuth.requireView().allViews().filterIsInstance<CSSlideToUnlock>().single()
        // A press near the left edge and a release at the full width, both at half height and 10
        // ms apart, drag across the whole slider.
        val y = slider.height / 2f
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, slider.width.toFloat(), y, 0))
    }

    @Test
    fun productAddressAndCardShowAndTheSlideAuthorizesWithTheCoupon() {
        // A price of 24.5 is expected to show as "$24.50".
        val waitlistId = shop.server.waitlistProduct(1, "Ribbed Tank", "Black", price = 24.5)
        shop.server.checkoutStore.address = address()
        // The card's id 7 is expected back as the string "7" in the authorization's card_id.
        shop.server.checkoutStore.cards += card(7, "tok_visa_4242_7")
        // The coupon is stored under "WAIT10" while the shopper types "wait10". The sheet shows
        // the code as typed, and the authorization is expected to hold "WAIT10".
        shop.server.checkoutStore.coupons["WAIT10"] = 10.0
        val (activity, preAuth) = openPreAuthSheet()
        val texts = preAuth.requireView().composedTexts()
        // The address is expected as the street on one line, then city, state and zip on the next.
        assertTrue(texts.containsAll(listOf("Ribbed Tank", "Black", "$24.50", "12 Elm St\nSpringfield, IL 62701")))

        preAuth.requireView().clickComposed(preAuth.getString(R.string.shopping_cart_coupon_code))
        // Tapping the coupon row opens an AlertDialog, taken as the latest dialog shown.
        val couponDialog = ShadowDialog.getLatestDialog() as AlertDialog
        couponDialog.window!!.decorView.allViews().filterIsInstance<EditText>().single().setText("wait10")
        couponDialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        shop.settle { preAuth.requireView().composedTexts().contains("wait10") }

        slide(preAuth)
        shop.settle { activity.waitlistSheet()?.childFragmentManager?.fragments?.any { it is CheckoutSucceededFragment } == true }
        // getValue throws if no authorization was recorded for this waitlist id.
        val authorization = shop.server.waitlistStore.preAuthorizations.getValue(waitlistId)
        assertEquals("7", authorization["card_id"].asString)
        assertEquals("WAIT10", authorization["coupon"].asString)
    }

    @Test
    fun aShopperWithNoAddressSeesItNotSet() {
        shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        shop.server.checkoutStore.cards += card(7, "tok_visa_4242_7")
        val (_, preAuth) = openPreAuthSheet()
        // With no address on the server, the sheet shows the waitlist_not_set text in its place.
        assertTrue(preAuth.requireView().composedTexts().contains(preAuth.getString(R.string.waitlist_not_set)))
    }

    @Test
    fun aDeclinedCardShowsTheShopsError() {
        val waitlistId = shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        shop.server.checkoutStore.address = address()
        // Split on "_", this token still has "4242" as its third part, so the sheet shows the same
        // card line. The test expects the shop to decline it.
        shop.server.checkoutStore.cards += card(7, "tok_visa_4242_chargeDeclined_7")
        val (_, preAuth) = openPreAuthSheet()

        slide(preAuth)
        shop.settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().window!!.decorView.allViews()
            .filterIsInstance<android.widget.TextView>().map { it.text.toString() }
        assertTrue(message.contains("Your card was declined"))
        // A declined card leaves no authorization recorded.
        assertTrue(shop.server.waitlistStore.preAuthorizations[waitlistId] == null)
    }
}
