/*
 * Drives the live-sale screen end to end under Robolectric. Each test opens the screen with
 * `openLiveSale` and uses `shop.await` to wait until the view model has loaded. It then acts
 * through `deliverPusherEvent`, taps on views, or the ActivityController's lifecycle calls.
 * Finally it checks the screen, the view model, the activity's result or the requests the server
 * received. Several tests keep the controller rather than the activity, because a recreated screen
 * is a new activity. The sheet tests reach the product page through `openProductSheet` and find
 * the sheet through `sheet()`.
 */
package com.solrito.commentsoldkit.modules.livesale

import android.app.Activity
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.base.NavGraphContainerFragment
import com.solrito.commentsoldkit.modules.livesale.viewmodel.LiveSaleEndedOption
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.modules.livesale.views.fragments.LiveProductFragment
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.R
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.live

// A live sale as the app opens it from the main screen, against the shop-server stand-in; realtime events are
// handed to the listeners the interactor bound on the Pusher channel
@RunWith(RobolectricTestRunner::class)
class LiveSaleActivityTest {
    @get:Rule
    val shop = ShopServerRule()

    @Before
    fun liveSale() {
        // Runs before any screen opens and puts product 3 in the sale, so product 3 is the product
        // the screen opens on and the one the sheet tests buy.
        shop.server.live.currentProducts += 3
    }

    /**
     * Each comment adds one row to this container, so the tests count comments by its children.
     */
    private fun LiveSaleActivity.comments() = findViewById<LinearLayout>(R.id.comments_container)

    @Test
    fun liveSaleOpensWithItsStreamProductAndTimer() {
        val activity = shop.openLiveSale().get()
        val viewModel = activity.provideLiveSaleViewModel()
        // Both the timer text and the product list are awaited, because either may still be empty
        // right after setup.
        shop.await { activity.binding.timer.text.isNotEmpty() && viewModel.products.value?.isNotEmpty() == true }

        // Child 0 of the tag layout is what a live sale shows; the replay tests expect child 1.
        assertEquals(0, activity.binding.liveTagLayout.displayedChild)
        assertNotNull(activity.binding.videoView.player)
        assertEquals(shop.server.live.clipUrl("live-7.mp4"), viewModel.streamLink.value?.peekContent())
        assertEquals("12", activity.binding.watchers.text.toString())
        assertTrue(activity.binding.productVariants.text.toString().startsWith("Maxi Dress"))
        // live for 90 s when the stand-in was made (some seconds more on a slow machine by the time the screen shows it)
        assertTrue(activity.binding.timer.text.toString().matches(Regex("00:01:[34]\\d")))
        assertEquals(3, viewModel.currentProduct.value?.productDetails?.productID)
    }

    @Test
    fun realtimeEventsAndOwnCommentsReachTheScreen() {
        val activity = shop.openLiveSale(jwt = "jwt-sam").get()
        val viewModel = activity.provideLiveSaleViewModel()
        shop.await { viewModel.products.value?.isNotEmpty() == true }

        val wrapDress = shop.server.data.productJson(shop.server.data.product(5)!!)
        // `$wrapDress` is interpolated, but `$58` stays literal because a template name cannot
        // start with a digit. The overlay text is what the product label later shows word for
        // word.
        activity.deliverPusherEvent("App\\Events\\NewLiveEvent", """{"event_type":"new_product","payload":{"product":$wrapDress,"overlay_text":"Wrap Dress $58"}}""")
        // Names prefixed with "client-" are the ones Pusher gives to events that clients trigger,
        // so the comment and the reaction are delivered under those names.
        activity.deliverPusherEvent("client-App\\Events\\NewLiveEvent", """{"event_type":"app_comment","payload":{"comment":{"username":"ann","comment":"love it"}}}""")
        activity.deliverPusherEvent("client-App\\Events\\LiveReaction", """{"shop_id":"csKit"}""")
        // The product change and the comment row are awaited together; the reaction count is
        // awaited on the next line.
        shop.await { viewModel.currentProduct.value?.productDetails?.productID == 5 && activity.comments().childCount == 1 }
        shop.await { viewModel.reactionsCount.value == 1 }
        assertEquals("Wrap Dress $58", activity.binding.productVariants.text.toString())
        // A comment row shows the username and the text joined by one space.
        assertEquals("ann love it", activity.comments().getChildAt(0).findViewById<TextView>(R.id.comment_text).text.toString())

        activity.findViewById<TextView>(R.id.comment_edit_text).text = "hello"
        activity.findViewById<TextView>(R.id.send_button).performClick()
        shop.await { activity.comments().childCount == 2 }
        // Your own comment is expected under the signed-in name ("Sam" for jwt-sam), as the second
        // row after ann's.
        assertEquals("Sam hello", activity.comments().getChildAt(1).findViewById<TextView>(R.id.comment_text).text.toString())
    }

    @Test
    fun liveSaleEndedEventGivesTheCallerItsResult() {
        val activity = shop.openLiveSale().get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.isNotEmpty() == true }

        // The data is an empty object, so the event's name alone must make the screen finish with
        // RESULT_OK and DuringLive under LIVE_SALE_RESULT_STATUS_KEY.
        activity.deliverPusherEvent("App\\Events\\LiveSaleEnded", "{}")
        shop.await { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(LiveSaleEndedOption.DuringLive, result.resultIntent.getSerializableExtra("LIVE_SALE_RESULT_STATUS_KEY"))
    }

    @Test
    fun streamThatEndsGivesTheCallerItsResult() {
        val activity = shop.openLiveSale().get()
        // There is no await here, because the STATE_ENDED callback is expected to finish the
        // screen before it returns.
        activity.onPlayerStateChanged(Player.STATE_ENDED)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(LiveSaleEndedOption.DuringLive, shadowOf(activity).resultIntent.getSerializableExtra("LIVE_SALE_RESULT_STATUS_KEY"))
    }

    @Test
    fun saleThatIsNotStreamingCloses() {
        // `beforeStart` runs after the banner tap but before the live screen is set up. The banner
        // still shows, yet the screen then finds the sale not streaming and closes with
        // NotStreaming.
        val activity = shop.openLiveSale { shop.server.live.isStreamingNow = false }.get()
        shop.await { activity.isFinishing }
        assertEquals(LiveSaleEndedOption.NotStreaming, shadowOf(activity).resultIntent.getSerializableExtra("LIVE_SALE_RESULT_STATUS_KEY"))
    }

    @Test
    fun kickedShopperLeavesWithTheBlockedResult() {
        val activity = shop.openLiveSale(jwt = "jwt-sam").get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.isNotEmpty() == true }

        // Kicking user_id 1, which is expected to be the signed-in shopper, ends the screen with
        // result code 100 instead of RESULT_OK.
        activity.deliverPusherEvent("App\\Events\\NewLiveEvent", """{"event_type":"troll_kick","payload":{"user_id":1}}""")
        shop.await { activity.isFinishing }
        assertEquals(100, shadowOf(activity).resultCode)
    }

    @Test
    fun overlayOpensTheProductInTheSheetToAddToBagAndFavorite() {
        val activity = shop.openLiveSale(jwt = "jwt-sam").get()
        val viewModel = activity.provideLiveSaleViewModel()
        shop.await { viewModel.currentProduct.value != null }

        val product = shop.openProductSheet(activity)
        // The option names are given in lower case, while the server data holds "Red" and "M". The
        // check further down finds that variant in the server data.
        product.variantSelected("red", "m")
        product.requireView().findViewById<TextView>(R.id.favorite_button).performClick()
        product.requireView().findViewById<TextView>(R.id.add_item_button).performClick()

        // The request goes out asynchronously, so the test waits for the cart POST before reading
        // its body.
        shop.await { shop.server.received.any { it.method == "POST" && it.path.last() == "cart" } }
        val added = shop.server.received.last { it.method == "POST" && it.path.last() == "cart" }.body!!.asJsonObject
        val redM = shop.server.data.product(3)!!.variants.first { it.color == "Red" && it.size == "M" }
        // The cart request names the variant by inventory_id, which is compared as text with the
        // Red M variant's id.
        assertEquals(redM.id.toString(), added.get("inventory_id").asString)
        shop.await { shop.server.received.any { it.method == "POST" && it.path.last() == "favorites" } }
    }

    @Test
    fun soldOutVariantIsReportedWaitlisted() {
        // Every variant of product 3 is set to quantity 0 before the screen opens, so adding one
        // leads to the waitlist answer instead of the bag.
        shop.server.data.product(3)!!.variants.forEach { it.quantity = 0 }
        val activity = shop.openLiveSale(jwt = "jwt-sam").get()
        shop.await { activity.provideLiveSaleViewModel().currentProduct.value != null }
        val product = shop.openProductSheet(activity)
        product.variantSelected("red", "m")
        product.requireView().findViewById<TextView>(R.id.add_item_button).performClick()
        shop.await { activity.sheet()?.view?.findViewById<TextView>(R.id.bought_title) != null }
        val title = activity.sheet()!!.requireView().findViewById<TextView>(R.id.bought_title).text.toString()
        assertEquals(activity.getString(R.string.live_added_to_waitlist), title)
    }

    @Test
    fun shopTrayAndCheckoutOpenInTheSheet() {
        val activity = shop.openLiveSale(jwt = "jwt-sam").get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.isNotEmpty() == true }

        activity.findViewById<TextView>(R.id.shop_button).performClick()
        shop.await { activity.sheet()?.sheetBinding?.tray?.adapter?.itemCount == 1 }
        // Dismissing a DialogFragment commits asynchronously, so the test waits until the tagged
        // sheet is gone before it taps the bag.
        activity.sheet()!!.dismiss()
        shop.await { activity.sheet() == null }

        activity.findViewById<TextView>(R.id.cart_button).performClick()
        shop.await { activity.sheet()?.childFragmentManager?.findFragmentById(R.id.container) != null }
        // The class is matched by its simple name.
        assertEquals("NavGraphContainerFragment", activity.sheet()!!.childFragmentManager.findFragmentById(R.id.container)!!.javaClass.simpleName)
    }

    // the system recreates the screen (a theme or language switch) while the sheet shows: its pages go on as they were
    @Test
    fun answerPageKeepsItsWordsAndCheckoutWhenTheScreenIsRecreated() {
        // The test keeps the controller, because after `recreate()` its `get()` returns the new
        // activity, while an activity kept earlier would be the destroyed one.
        val sale = shop.openLiveSale(jwt = "jwt-sam")
        shop.await { sale.get().provideLiveSaleViewModel().currentProduct.value != null }
        val product = shop.openProductSheet(sale.get())
        product.variantSelected("red", "m")
        product.requireView().findViewById<TextView>(R.id.add_item_button).performClick()
        shop.await { sale.get().sheet()?.view?.findViewById<TextView>(R.id.bought_title) != null }

        val activity = sale.recreate().get()
        shop.await { activity.sheet()?.view?.findViewById<TextView>(R.id.bought_title) != null }
        val page = activity.sheet()!!.requireView()
        // The rebuilt answer page is expected to show the product name, a space and the
        // added-to-bag string.
        assertEquals("Maxi Dress " + activity.getString(R.string.live_added_to_bag), page.findViewById<TextView>(R.id.bought_title).text.toString())
        page.findViewById<TextView>(R.id.bought_next_button).performClick()
        // The answer page's next button is expected to put the checkout container into the sheet.
        shop.await { activity.sheet()?.childFragmentManager?.findFragmentById(R.id.container) is NavGraphContainerFragment }
    }

    @Test
    fun productFromTheRestoredTraySheetShowsItsAnswer() {
        val sale = shop.openLiveSale(jwt = "jwt-sam")
        shop.await { sale.get().provideLiveSaleViewModel().products.value?.isNotEmpty() == true }
        sale.get().findViewById<TextView>(R.id.shop_button).performClick()
        shop.await { sale.get().sheet()?.sheetBinding?.tray?.adapter?.itemCount == 1 }

        val activity = sale.recreate().get()
        // After recreation the tray lays out its rows again later, so the test waits for the row
        // at position 0 before tapping it.
        shop.await { activity.sheet()?.sheetBinding?.tray?.findViewHolderForAdapterPosition(0) != null }
        activity.sheet()!!.sheetBinding!!.tray.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shop.await { activity.sheet()?.childFragmentManager?.findFragmentById(R.id.container) is LiveProductFragment }
        val product = activity.sheet()!!.childFragmentManager.findFragmentById(R.id.container) as LiveProductFragment
        product.variantSelected("red", "m")
        product.requireView().findViewById<TextView>(R.id.add_item_button).performClick()
        shop.await { activity.sheet()?.view?.findViewById<TextView>(R.id.bought_title) != null }
    }

    // the player kept on leaving (release on leaving turned off) goes when the screen comes back with a new one
    @Test
    fun playerKeptOnLeavingIsReleasedWhenTheScreenComesBack() {
        val sale = shop.openLiveSale()
        val activity = sale.get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.isNotEmpty() == true }
        val kept = activity.binding.videoView.player as ExoPlayer
        // With release on leaving turned off, pausing and stopping keep the player alive. A live
        // playback thread is how the test sees that it was kept.
        activity.provideLiveSaleViewModel().isReleasePlayerWhenLeaving = false
        sale.pause().stop()
        assertTrue(kept.playbackLooper.thread.isAlive)

        sale.restart().resume()
        // After restart and resume the view holds a different player, and the kept player's thread
        // is expected to end once that player is released.
        assertNotSame(kept, activity.binding.videoView.player)
        shop.await { !kept.playbackLooper.thread.isAlive }
    }
}
