/*
 * Feed tab tests on MainActivity against the rule's shop server. The first checks that every
 * server product and the live banner are shown, then narrows the feed by size L through the filter
 * sheet helpers. addFromTheFeed taps a feed card, drives the started product page through
 * openProduct and click, and waits for the page to finish after Add. A new shopper ends up as a
 * guest whose server-side cart holds the added product. For a signed-in shopper, a later
 * pause/resume opens the bag or selects the waitlist tab.
 */
package com.solrito.commentsoldkit.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.search.adapters.FeedAdapter
import com.solrito.commentsoldkit.product.click
import com.solrito.commentsoldkit.product.openProduct
import com.solrito.commentsoldkit.views.CSButton
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.live

// The feed tab: the newest products, the live banner, the filter sheet
@RunWith(RobolectricTestRunner::class)
class MyFeedTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun feedLoadsWithTheLiveBannerAndTheFilterSheetNarrowsIt() {
        // Set before the activity exists, so the app's first live status call already sees a
        // stream.
        shop.server.live.isStreamingNow = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        val banner = activity.requireViewById<View>(R.id.live_banner)
        // Both must hold: the feed lists every product on the server and the banner is showing.
        shop.await { feed.adapter?.itemCount == shop.server.data.products.size && banner.visibility == View.VISIBLE }
        assertEquals("Gift Card", (feed.adapter as FeedAdapter).feedProducts.first()?.productName)

        activity.requireViewById<View>(R.id.filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        shop.await { filters.currentState.filterOptions != null }
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "size" }, "L")
        sheet.apply(filters)
        // Three of the server's products come in L.
        shop.await { feed.adapter?.itemCount == 3 }
    }

    // The product page that a tap on a feed product's card opens, its picks made and its Add tapped; it closes
    private fun MainActivity.addFromTheFeed(productId: Int, vararg picks: String) {
        val feed = requireViewById<RecyclerView>(R.id.recycler_view)
        shop.await { feed.adapter?.itemCount == shop.server.data.products.size }
        val position = (feed.adapter as FeedAdapter).feedProducts.indexOfFirst { it?.productID == productId }
        feed.scrollToPosition(position)
        // A view holder exists only once the scrolled-to card has been laid out.
        shop.await { feed.findViewHolderForAdapterPosition(position) != null }
        feed.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The card's tap starts the product page; its intent is taken from the shadow and handed
        // to openProduct.
        val page = shop.openProduct(shadowOf(this).nextStartedActivity)
        // Each pick is made by its visible text, e.g. a color and then a size.
        picks.forEach { page.window.decorView.click(it) }
        val add = page.findViewById<CSButton>(R.id.add_item_button)
        // Add becomes enabled only once the page is ready for it, so tapping earlier does nothing.
        shop.await { add.isEnabled }
        add.performClick()
        // The page finishing marks the add as done.
        shop.await { page.isFinishing }
    }

    @Test
    fun aNewShopperShopsAsAGuestWhoseBagTakesTheProduct() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no stored token, the app switches to guest mode on its own; the wait is for that
        // flag.
        shop.await { shop.prefs.getBoolean("PREFERENCE_IS_GUEST_MODE", false) }
        main.addFromTheFeed(1, "White", "M")
        // Exactly one server user holds the guest token the app stored.
        val guest = shop.server.data.users.single { it.jwt == shop.prefs.getString("guest_jwt", null) }
        assertEquals(listOf(1, "White", "M"), guest.cart.single().variant.let { listOf(it.productId, it.color, it.size) })
    }

    @Test
    fun theProductPagesAddOpensTheBagOrTheWaitlistTabOnce() {
        shop.signIn("jwt-sam")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.addFromTheFeed(1, "White", "M")
        // The pause/resume cycle is what makes MainActivity act on the finished add, here by
        // starting the bag.
        controller.pause().resume()
        assertEquals(CheckoutActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)

        // Product 4 takes only a size pick.
        main.addFromTheFeed(4, "S")
        controller.pause().resume()
        // This add leads to the waitlist tab instead of the bag.
        assertEquals(R.id.waitlistFeedFragment, main.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // done with: the screens that read it later (the order history's details) see nothing to act on
        assertEquals(0, shop.prefs.getInt("gotoIndex", -1))
    }
}
