/*
 * Checks the past-order details screen in two ways: opened directly in MainActivity's navigation
 * with a hand-built CustomerOrderDetail, and reached after a real checkout whose paid order is
 * then listed in PastOrdersActivity. The first test reads the header, line items, pickups and
 * deliveries by binding RecyclerView children at fixed positions and checks how addresses and
 * statuses are formatted. It then clicks the tracking link and the protection claim link and
 * checks the data URI of each activity started. The second test pays through Bag against
 * ShopServerRule's server, follows the settings list's first row into the order list, and opens
 * the single order shown there.
 */
package com.solrito.commentsoldkit.modules

import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.databinding.ActivityOrderHistoryBinding
import com.solrito.commentsoldkit.databinding.ItemLineItemsBinding
import com.solrito.commentsoldkit.databinding.ItemPickupDetailBinding
import com.solrito.commentsoldkit.databinding.ItemPickupsBinding
import com.solrito.commentsoldkit.entities.CSPurchaseProtectionFees
import com.solrito.commentsoldkit.entities.CustomerOrderDetail
import com.solrito.commentsoldkit.entities.DeliveryAddress
import com.solrito.commentsoldkit.entities.DeliveryDetail
import com.solrito.commentsoldkit.entities.DeliveryProduct
import com.solrito.commentsoldkit.entities.DeliveryShipment
import com.solrito.commentsoldkit.entities.DetailLineItem
import com.solrito.commentsoldkit.entities.PickupAddress
import com.solrito.commentsoldkit.entities.PickupDetail
import com.solrito.commentsoldkit.modules.checkout.Bag
import com.solrito.commentsoldkit.modules.checkout.PostCheckoutFragment
import com.solrito.commentsoldkit.modules.historydetails.OrderHistoryDetailsFragmentArgs
import com.solrito.commentsoldkit.modules.historydetails.PastOrdersActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

// A past order's details, opened in MainActivity's navigation with the order as its argument
@RunWith(RobolectricTestRunner::class)
class OrderHistoryDetailsTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Every row in the order shares size M and color Red, which the shipment's variant text shows
     * as "M / Red".
     */
    private fun product(name: String) = DeliveryProduct(12.5, "$12.50", 3, name, size = "M", color = "Red")

    /**
     * A fixed order with one pickup holding Scarf and one delivery shipment holding Dress, with
     * lower-case address and status text so the screen's capitalization can be checked.
     */
    private val order = CustomerOrderDetail(
        id = 1042, date = 1_700_000_000, status = "Shipped",
        lineItems = listOf(DetailLineItem("Subtotal", 25.0, "$25.00"), DetailLineItem("Total", 28.5, "$28.50")),
        pickup = listOf(PickupDetail(7, "Main Street Store", PickupAddress(line1 = "1 Main St", city = "Springfield"), listOf(product("Scarf")))),
        delivery = DeliveryDetail(
            DeliveryAddress(line1 = "9 elm st", city = "austin", region = "tx", postalCode = "73301", countryCode = "US"),
            listOf(DeliveryShipment("S1", "in transit", trackingUrl = "https://track.example/S1", products = listOf(product("Dress")))),
            listOf(CSPurchaseProtectionFees("seel", "Protection", "$1.00", "Protected by Seel", "Report an issue", "https://seel.example/claim"))
        )
    )

    @Test
    fun showsHeaderItemsPickupsAndDeliveriesWithTheirLinks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The order travels as the safe-args argument of the details destination, just as a list
        // row would pass it.
        navHost.navController.navigate(R.id.orderHistoryDetailsFragment, OrderHistoryDetailsFragmentArgs(order).toBundle())
        ShadowLooper.idleMainLooper()
        val binding = ActivityOrderHistoryBinding.bind(navHost.childFragmentManager.primaryNavigationFragment!!.requireView())

        // The expected date comes from the order's own dateString(), so the check does not depend
        // on the device locale or time zone.
        assertEquals(order.dateString(), binding.layoutHeader.dateValue.text.toString())
        assertEquals("#1042", binding.layoutHeader.orderNumber.text.toString())
        // Child 1 is the second line item, Total, which shows its preformatted string.
        assertEquals("$28.50", ItemLineItemsBinding.bind(binding.rvLineItem.getChildAt(1)).lineItemValue.text.toString())
        val pickup = ItemPickupsBinding.bind(binding.rvPickups.getChildAt(0))
        assertEquals("Main Street Store", pickup.tvPickupHeading.text.toString())
        assertEquals("Scarf", ItemPickupDetailBinding.bind(pickup.rvPickupDetails.getChildAt(0)).itemListTitle.text.toString())
        // "9 elm st" becomes "9 Elm St " with a trailing space, followed by a blank line and then
        // "Austin TX 73301 US": the city is title-cased, the region upper-cased, and the postal
        // code and country kept as given.
        assertEquals("9 Elm St \n\nAustin TX 73301 US", binding.clDeliveries.tvDeliveryAddress.text.toString())

        val shipment = ItemPickupsBinding.bind(binding.rvDeliveries.getChildAt(0))
        // Shipments reuse the pickup row layout, and the status "in transit" is title-cased after
        // a "Shipment: " prefix.
        assertEquals("Shipment: In Transit", shipment.tvPickupHeading.text.toString())
        assertEquals("M / Red", ItemPickupDetailBinding.bind(shipment.rvPickupDetails.getChildAt(0)).variantValues.text.toString())
        shipment.tvPickupAddress.performClick()
        // Clicking the shipment's address line opens its tracking URL in an external activity.
        assertEquals(Uri.parse("https://track.example/S1"), shadowOf(activity).nextStartedActivity.data)
        binding.clDeliveries.tvSeelLink.performClick()
        // The protection link opens the claim URL from the order's CSPurchaseProtectionFees entry.
        assertEquals(Uri.parse("https://seel.example/claim"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun anOrderPaidInTheBagOpensFromTheSettingsOrderHistory() {
        val bag = Bag(shop)
        bag.stock(1, "Blue Dress", 30.0, "Blue" to "M")
        bag.signIn()
        bag.shipTo()
        bag.putInBag(1)
        bag.saveCard(declined = false)
        bag.open()
        // Waits for the saved card to load into the bag's state, because the slider cannot pay
        // without a card.
        bag.awaitUi { bag.bag.currentState.card != null }
        bag.slideToPay()
        // The post-checkout screen appearing shows that the server accepted the payment and
        // recorded the order.
        bag.awaitUi { bag.shown<PostCheckoutFragment>()?.view != null }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Row 0 of the settings list starts PastOrdersActivity, and the next line builds that
        // activity from the intent captured by the shadow.
        main.openSettings().performItemClick(null, 0, 0)
        val orders = Robolectric.buildActivity(PastOrdersActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = orders.requireViewById<RecyclerView>(R.id.order_history_list_view)
        // The list fills from the server asynchronously, and a count of exactly one confirms that
        // the only order is the one just paid.
        shop.await { list.childCount == 1 }
        // The test expects the first paid order on this server to be listed as #1001 with status
        // Processing.
        assertEquals("#1001 · Processing", list.getChildAt(0).requireViewById<TextView>(android.R.id.text1).text.toString())
        list.getChildAt(0).performClick()
        // The row click puts the details fragment into PastOrdersActivity's own fragment manager
        // and not into a nav host, so the wait is for its only fragment to have a view.
        shop.await { orders.supportFragmentManager.fragments.singleOrNull()?.view != null }
        val binding = ActivityOrderHistoryBinding.bind(orders.supportFragmentManager.fragments.single().requireView())
        assertEquals("#1001", binding.layoutHeader.orderNumber.text.toString())
        // A shipped order has no pickup, so the bag's product shows under the first delivery
        // shipment.
        val shipment = ItemPickupsBinding.bind(binding.rvDeliveries.getChildAt(0))
        assertEquals("Blue Dress", ItemPickupDetailBinding.bind(shipment.rvPickupDetails.getChildAt(0)).itemListTitle.text.toString())
    }
}
