/*
 * Drives the bag screen (CheckoutActivity, whose nav host starts on CheckoutFragment) through the
 * Bag helper against ShopServerRule's server, with two products stocked before each test. Each
 * test arranges shopper, cart and shop settings on the server first, opens the bag, then acts
 * through the UI or the BagViewModel and waits with awaitUi until the shown total or texts match.
 * Unless a test changes it, a bag holding Blue Dress alone totals $38.39: 30.00 plus one 5.99
 * shipment plus 8% tax of 2.40. The later tests check how rows of the bag's RecyclerView are
 * redrawn and reused, so they wait until the list has settled before reading a row.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.modules.checkout.adapter.dropship.DropShipAdapter
import com.solrito.commentsoldkit.modules.checkout.contactform.ContactFormFragment
import com.solrito.commentsoldkit.modules.purchaseprotection.DeliveryGuaranteeBottomSheetFragment
import com.solrito.commentsoldkit.modules.shipping.ShippingOptionsFragment
import com.solrito.commentsoldkit.modules.shipping.ShippingOptionsViewModel
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import shopserver.checkoutStore
import shopserver.shoppers
import java.time.Instant
import java.util.concurrent.TimeUnit

// The bag (CheckoutActivity -> nav_bag -> CheckoutFragment) against the shop-server stand-in
@RunWith(RobolectricTestRunner::class)
class CheckoutBagTest {
    @get:Rule
    val shop = ShopServerRule()

    private val bag by lazy { Bag(shop) }

    @Before
    fun stockTheShop() {
        bag.stock(1, "Blue Dress", 30.0, "Blue" to "M")
        // Product 2's only variant is 201, since variant ids are the product id times 100 plus the
        // variant's 1-based index.
        bag.stock(2, "Red Top", 20.0, "Red" to "S")
    }

    @Test
    fun showsTheShipmentsAndTotals() {
        bag.signIn()
        bag.putInBag(1)
        bag.putInBag(2)
        // Places product 2 in a second shipment, so the bag shows two shipments and pays shipping
        // twice.
        bag.server.checkoutStore.shipmentOf[2] = 2
        bag.open()
        // Waits for both the total and the second product's row, because they can be drawn at
        // different times.
        bag.awaitUi { bag.total().isNotEmpty() && "Red Top" in bag.texts() }
        // 50.00 + two shipments at 5.99 + 8% tax on 50.00
        assertEquals("$65.98", bag.total())
        assertTrue(bag.texts().containsAll(listOf("Shipment 1 of 2", "Shipment 2 of 2", "Blue Dress")))
        assertTrue(bag.texts().any { it.startsWith("Ann Lee") })
    }

    @Test
    fun storeCreditIsAppliedAndTakenOff() {
        bag.signIn()
        bag.putInBag(1)
        bag.server.checkoutStore.storeCredit = 10.0
        bag.open()
        // A lambda and not a value, because the binding is read again at each call and so is
        // current after every redraw.
        val credit = { bag.bagFragment()!!.binding.checkoutOrderSummaryInfoItem.itemCheckoutSummaryStoreCreditText }
        bag.awaitUi { credit().text.toString() == "Use your $10.00 store credit" }
        credit().performClick()
        // The 10.00 credit comes off the 38.39 total: 28.39.
        bag.awaitUi { bag.total() == "$28.39" }
        assertEquals("Store credit applied", credit().text.toString())
        credit().performClick()
        // A second click removes the credit, and the total goes back to 38.39.
        bag.awaitUi { bag.total() == "$38.39" }
    }

    @Test
    fun couponIsCheckedAppliedAndRemoved() {
        bag.signIn()
        bag.putInBag(1)
        bag.server.checkoutStore.coupons["SAVE5"] = 5.0
        bag.open()
        val couponText = { bag.bagFragment()!!.binding.checkoutOrderSummaryInfoItem.itemCheckoutSummaryGiftCardText }
        couponText().performClick()
        bag.awaitUi { bag.shown<CouponCodeFragment>()?.view != null }
        val form = bag.shown<CouponCodeFragment>()!!.requireView()
        form.requireViewById<EditText>(R.id.coupon_code_edit_text).setText("nope")
        form.requireViewById<Button>(R.id.coupon_apply_button).performClick()
        // An unknown code leaves the form open with an error.
        bag.awaitUi { form.requireViewById<TextView>(R.id.coupon_error_text).text.toString() == "This code is not valid" }
        // The lower-case code is shown applied as SAVE5 on the next line, so the code is not
        // matched on case alone.
        form.requireViewById<EditText>(R.id.coupon_code_edit_text).setText("save5")
        form.requireViewById<Button>(R.id.coupon_apply_button).performClick()
        // Saving returns to the bag screen, whose view must exist again before its text is read.
        bag.awaitUi { bag.bagFragment()?.view != null && couponText().text.toString() == "Coupon SAVE5 applied" }
        // 30.00 - 5.00 + 5.99 shipping + 8% tax on 25.00
        bag.awaitUi { bag.total() == "$32.99" }

        couponText().performClick()
        bag.awaitUi { bag.shown<CouponCodeFragment>()?.view != null }
        bag.shown<CouponCodeFragment>()!!.requireView().requireViewById<Button>(R.id.coupon_remove_button).performClick()
        // Removing the coupon restores the plain total and the placeholder text.
        bag.awaitUi { bag.bagFragment()?.view != null && bag.total() == "$38.39" }
        assertEquals("Gift card or coupon code", couponText().text.toString())
    }

    @Test
    fun guestContactInfoIsCheckedThenSaved() {
        // Creates an account with the email the guest types next, so that the save runs into an
        // existing account.
        bag.server.shoppers.signUp("Bo", "Kim", "bo@example.com", null, "secret123")
        bag.asGuest()
        bag.putInBag(1)
        bag.open()
        bag.optionRow(R.string.contact).performClick()
        bag.awaitUi { bag.shown<ContactFormFragment>()?.view != null }
        val form = bag.shown<ContactFormFragment>()!!.requireView()
        form.requireViewById<EditText>(R.id.contact_first_name_edit_text).setText("Cy")
        form.requireViewById<EditText>(R.id.contact_last_name_edit_text).setText("Ho")
        form.requireViewById<EditText>(R.id.contact_email_edit_text).setText("bo@example.com")
        form.requireViewById<Button>(R.id.contact_save_button).performClick()
        // the email has an account: the guest is asked to sign in
        bag.awaitUi { bag.navHost.childFragmentManager.findFragmentByTag("SignIn Sheet Fragment") is SignInSheetFragment }

        // The same form, still open, is saved again with a new email, and this time the contact is
        // kept and shown in the bag.
        form.requireViewById<EditText>(R.id.contact_email_edit_text).setText("cy@example.com")
        form.requireViewById<Button>(R.id.contact_save_button).performClick()
        bag.awaitUi { bag.bagFragment()?.view != null && bag.texts().any { it.startsWith("Cy Ho") } }
        assertTrue("cy@example.com" in bag.texts())
    }

    @Test
    fun guestIsOfferedTheSignInSheet() {
        bag.asGuest()
        bag.putInBag(1)
        val fragment = bag.open()
        fragment.binding.checkoutHaveAccountButton.performClick()
        bag.awaitUi { bag.activity.supportFragmentManager.findFragmentByTag("SignIn Sheet Fragment") != null }
        val sheet = bag.activity.supportFragmentManager.findFragmentByTag("SignIn Sheet Fragment") as SignInSheetFragment
        // The sheet records that it was opened from checkout.
        assertEquals("Checkout", sheet.fromLocation)
    }

    @Test
    fun orderNotesAreKeptForTheOrder() {
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        bag.optionRow(R.string.order_notes).performClick()
        bag.awaitUi { bag.shown<OrderNotesFragment>()?.view != null }
        val form = bag.shown<OrderNotesFragment>()!!.requireView()
        form.requireViewById<EditText>(R.id.order_notes_edit_text).setText("Gift wrap, please")
        form.requireViewById<Button>(R.id.order_notes_save_button).performClick()
        bag.awaitUi { bag.bagFragment()?.view != null && "Gift wrap, please" in bag.texts() }
        // The notes are held in the ViewModel state that the bag screens share.
        assertEquals("Gift wrap, please", bag.bag.currentState.orderNotes)
    }

    @Test
    fun removedItemLeavesTheBag() {
        bag.signIn()
        bag.putInBag(1)
        bag.putInBag(2)
        bag.open()
        // Both products sit in the first shipment, since no shipment map was set.
        val redTop = (bag.bag.currentState.cart as CSDropShipCart).shipments.first().cartProducts.first { it.productName == "Red Top" }
        bag.bag.deleteOrder(redTop)
        bag.awaitUi { bag.total() == "$38.39" }
        // Only product 1 with variant 101 is left on the server's cart.
        assertEquals(listOf(1 to 101), bag.cart.toList())
        assertFalse("Red Top" in bag.texts())
    }

    @Test
    fun aReloadedBagRedrawsAShipmentWhoseLinesChanged() {
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        bag.awaitUi { "Blue Dress" in bag.texts() }
        // as many lines, another product (as when a guest's bag becomes the shopper's on signing in)
        bag.server.data.users.first { it.jwt == bag.prefs.getString("jwt", null) }.cart.clear()
        bag.putInBag(2)
        // Fetches the cart again from the server, which updates the shown rows.
        bag.bag.loadCart()
        bag.awaitUi { "Red Top" in bag.texts() }
        assertFalse("Blue Dress" in bag.texts())
    }

    @Test
    fun freeGiftIsClaimedIntoTheBag() {
        bag.signIn()
        bag.stock(9, "Free Tote", 12.0, "Natural" to "One size")
        bag.server.checkoutStore.gift = 9 to 25.0
        bag.putInBag(1)
        val fragment = bag.open()
        // The offer appears in the loaded cart before anything is claimed.
        assertEquals("Free Tote", (bag.bag.currentState.cart as CSDropShipCart).giftWithPurchaseItem?.productName)
        fragment.onClaimClicked()
        // Claiming adds the gift as a second line in the first shipment.
        bag.awaitUi { (bag.bag.currentState.cart as CSDropShipCart).shipments.first().cartProducts.size == 2 }
        // the gift is free and is offered no more
        assertEquals("$38.39", bag.total())
        assertEquals(null, (bag.bag.currentState.cart as CSDropShipCart).giftWithPurchaseItem)
    }

    @Test
    fun deliveryGuaranteeIsToggledAndExplained() {
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        val guarantee = { bag.holder(DropShipAdapter.DeliveryAssuranceViewHolder::class.java).itemView }
        // holder() throws until the row is bound, so runCatching turns that into a wait.
        bag.awaitUi { runCatching { guarantee() }.isSuccess }
        guarantee().requireViewById<SwitchCompat>(R.id.switch_delivery_guarantee).performClick()
        // 2% of 30.00 is under the 0.98 minimum
        bag.awaitUi { bag.total() == "$39.37" }
        val summary = bag.bagFragment()!!.binding.checkoutOrderSummaryInfoItem
        assertEquals(View.VISIBLE, summary.itemCheckoutDeliveryGuaranteeText.visibility)
        // The summary shows the protection's price separately from the total.
        assertEquals("$0.98", summary.itemCheckoutDeliveryAmountText.text.toString())

        guarantee().requireViewById<ImageView>(R.id.iv_seel_information).performClick()
        bag.awaitUi { bag.shown<DeliveryGuaranteeBottomSheetFragment>()?.view != null }
        val page = bag.shown<DeliveryGuaranteeBottomSheetFragment>()!!.requireView().findViewById<android.webkit.WebView>(R.id.wv_delivery_instructions)
        // The info sheet loads the page from the shop's own base URL.
        assertEquals(bag.server.baseUrl + "purchase-protection/info", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun freeShippingWindowCountsDown() {
        bag.signIn()
        bag.putInBag(1)
        // The window ends an hour from now, in epoch seconds.
        bag.server.checkoutStore.freeShippingEnds[1] = System.currentTimeMillis() / 1000 + 3600
        bag.open()
        val timer = { bag.holder(DropShipAdapter.DropShipShipmentViewHolder::class.java).binding.itemDropShipShipmentTimerText }
        bag.awaitUi { runCatching { timer().text.isNotEmpty() }.getOrDefault(false) }
        val before = timer().text.toString()
        // Advancing the looper by two seconds runs the countdown's ticks, so the text must change.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNotEquals(before, timer().text.toString())
        // About an hour is left, and the regex allows 00:59:40 to 00:59:59 to cover the time taken
        // to load and draw.
        assertTrue(timer().text.matches(Regex("00:59:[45]\\d")))
        // standard shipping is free while the window is open
        assertEquals("$32.40", bag.total())
    }

    @Test
    fun shipmentIsSwitchedToLocalPickup() {
        bag.signIn()
        bag.putInBag(1)
        // Adds a pickup location, which becomes the third shipping option.
        bag.server.checkoutStore.addPickupLocation("austin", "Main Street Store", "5 Congress Ave, Austin, TX 78701")
        bag.open()
        bag.awaitUi { runCatching { bag.holder(DropShipAdapter.DropShipShipmentViewHolder::class.java) }.isSuccess }
        bag.holder(DropShipAdapter.DropShipShipmentViewHolder::class.java).binding.itemDropShipShipmentEditText.performClick()
        bag.awaitUi { bag.shown<ShippingOptionsFragment>()?.view != null }
        val options = ViewModelProvider(bag.shown<ShippingOptionsFragment>()!!)[ShippingOptionsViewModel::class.java]
        // Waits for all three options to load before selecting index 2.
        bag.awaitUi { options.currentState.shippingList.size == 3 }
        // what the pickup row and the Save button do
        options.onShippingOptionSelected(options.currentState, 2)
        options.saveShippingOption()
        bag.awaitUi { bag.bagFragment()?.view != null && (bag.bag.currentState.cart as? CSDropShipCart)?.isLocalPickupSelected == true }
        // Pickup drops the 5.99 shipping: 30.00 plus 2.40 tax.
        bag.awaitUi { bag.total() == "$32.40" }
        assertFalse(bag.activity.getString(R.string.shopping_cart_shipping_address) in bag.texts())
        // With pickup selected the cart offers no purchase protection.
        assertTrue((bag.bag.currentState.cart as CSDropShipCart).purchaseProtectionFees.isNullOrEmpty())
    }

    // Whether the bag's list has drawn its changes and their animations are over
    private fun settled() = bag.bagFragment()!!.binding.checkoutDropShipRecyclerView.let { !it.isAnimating && !it.hasPendingAdapterUpdates() }

    /**
     * Finds the row whose texts include the label and returns its switch; the label picks the
     * protection, not its position in the list.
     */
    private fun protectionSwitch(label: String): SwitchCompat {
        bag.awaitUi { settled() }
        val list = bag.bagFragment()!!.binding.checkoutDropShipRecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.first { label in bag.texts(it) }.requireViewById(R.id.switch_delivery_guarantee)
    }

    // The protection the order summary shows, with its price
    private fun protectionInSummary() = bag.bagFragment()!!.binding.checkoutOrderSummaryInfoItem.run {
        // Returns null unless both summary rows are visible, and otherwise the name and price
        // joined by a space.
        listOf(itemCheckoutDeliveryGuaranteeText, itemCheckoutDeliveryAmountText).takeIf { rows -> rows.all { it.visibility == View.VISIBLE } }
            ?.joinToString(" ") { it.text }
    }

    // The bag drawn again with its total unchanged
    private fun redraw(notes: String) {
        // Changing the notes redraws the bag without touching the total, so the summary is bound
        // again for the same amounts.
        bag.bag.updateOrderNotes(notes)
        bag.awaitUi { notes in bag.texts() }
    }

    @Test
    fun theSummaryShowsTheChosenOfSeveralProtections() {
        bag.signIn()
        bag.putInBag(1)
        // The delivery guarantee starts selected, so the total opens at 39.37; the package
        // protection is offered but not chosen.
        bag.server.checkoutStore.purchaseProtectionSelected = true
        bag.server.checkoutStore.otherProtections += Triple("package", "Package protection", 1.5)
        bag.open()
        bag.awaitUi { bag.total() == "$39.37" && bag.bag.currentState.currentUser != null }
        // the unchosen protection after the chosen one hides it neither when the bag is drawn again...
        redraw("Leave at the door")
        assertEquals("Delivery guarantee $0.98", protectionInSummary())
        // ...nor when the summary is drawn for a new total
        protectionSwitch("Delivery guarantee").performClick()
        // The guarantee off removes 0.98: 38.39.
        bag.awaitUi { bag.total() == "$38.39" }
        protectionSwitch("Delivery guarantee").performClick()
        bag.awaitUi { bag.total() == "$39.37" }
        assertEquals("Delivery guarantee $0.98", protectionInSummary())

        // both chosen: the last one shows at its own price, and still when the other is switched off
        protectionSwitch("Package protection").performClick()
        // Adding package protection on top: 39.37 plus 1.50 is 40.87.
        bag.awaitUi { bag.total() == "$40.87" }
        redraw("Ring twice")
        assertEquals("Package protection $1.50", protectionInSummary())
        protectionSwitch("Delivery guarantee").performClick()
        // The guarantee off leaves package protection only: 38.39 plus 1.50 is 39.89.
        bag.awaitUi { bag.total() == "$39.89" }
        redraw("Back door")
        assertEquals("Package protection $1.50", protectionInSummary())
    }

    @Test
    fun aProtectionRowDrawnAgainForAnotherProtectionSwitchesNothingItself() {
        bag.signIn()
        bag.putInBag(1)
        bag.putInBag(2)
        bag.server.checkoutStore.otherProtections += Triple("package", "Package protection", 1.5)
        bag.open()
        // Both products in one shipment with no protection chosen: 50.00 plus 5.99 plus 4.00 tax
        // is 59.99.
        bag.awaitUi { bag.total() == "$59.99" }
        // the guarantee's price changes with the subtotal: its row is drawn anew, the old one kept for reuse
        bag.bag.deleteOrder((bag.bag.currentState.cart as CSDropShipCart).shipments.first().cartProducts.first { it.productName == "Red Top" })
        bag.awaitUi { bag.total() == "$38.39" }
        // Clicks the package row, which may reuse a view last bound to the guarantee.
        protectionSwitch("Package protection").performClick()
        bag.awaitUi { bag.total() == "$39.89" }
        bag.awaitUi { settled() }
        bag.awaitUi { !bag.bag.currentState.isLoading() }
        // The guarantee stayed off on the server, so reusing the row did not switch it.
        assertFalse(bag.server.checkoutStore.purchaseProtectionSelected)
        // The cart's final amount equals the package total alone: 38.39 plus 1.50.
        assertEquals(39.89, bag.bag.currentState.cart!!.finalAmount, 0.001)
    }

    @Test
    fun anOptionRowDrawnAgainShowsOnlyItsOwnLines() {
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        // the notes' row takes the rows drawn before it as its lines change
        for (notes in listOf("Gift wrap\nRibbon\nCard", "", "Leave at the door")) {
            bag.bag.updateOrderNotes(notes)
            // The row shows only the first line of the notes, or the placeholder string when they
            // are empty.
            val shown = notes.lines().first().ifEmpty { bag.activity.getString(R.string.tap_to_add) }
            bag.awaitUi { settled() && shown in bag.texts(bag.optionRow(R.string.order_notes)) }
        }
        // After the last change the row holds just its title and the current note, with no lines
        // left over from the earlier three-line state.
        assertEquals(listOf("Order notes", "Leave at the door"), bag.texts(bag.optionRow(R.string.order_notes)).filter { it.isNotEmpty() })
    }

    @Test
    fun aFreeShippingWindowThatOpensAndEndsShowsOnTheShipment() {
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        val shipment = { bag.holder(DropShipAdapter.DropShipShipmentViewHolder::class.java).binding }
        // the shop opens a window of ten seconds (time enough for a slow machine to load the bag): the bag, loaded again, counts it down
        val end = Instant.now().epochSecond + 10
        bag.server.checkoutStore.freeShippingEnds[1] = end
        bag.bag.loadCart()
        bag.awaitUi { runCatching { shipment().itemDropShipShipmentTimerText.text.isNotEmpty() }.getOrDefault(false) }
        // once it has ended, the bag is drawn again from the cart it has, the shop being out of reach
        Thread.sleep(maxOf(0L, (end + 1) * 1000 - System.currentTimeMillis()))
        // With the server stopped the bag cannot reload, so any change it shows comes from the
        // cart it already holds.
        bag.server.stop()
        // Opening the notes screen and popping back forces the bag to be drawn again.
        bag.optionRow(R.string.order_notes).performClick()
        bag.awaitUi { bag.shown<OrderNotesFragment>()?.view != null }
        bag.navController.popBackStack()
        bag.awaitUi { bag.bagFragment()?.view != null && settled() && runCatching { shipment() }.isSuccess }
        assertEquals(View.VISIBLE, shipment().itemDropShipShipmentGroup.visibility)
        // The shipment row is still shown, but its free-shipping part is hidden and the rate reads
        // standard again.
        assertEquals(View.GONE, shipment().itemDropShipShipmentFreeShippingGroup.visibility)
        assertEquals("Standard shipping", shipment().itemDropShipShipmentTypeText.text.toString())
    }
}
