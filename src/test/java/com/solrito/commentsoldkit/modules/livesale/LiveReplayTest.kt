package com.solrito.commentsoldkit.modules.livesale

import android.widget.LinearLayout
import android.widget.TextView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

// A replay as the feed's carousel opens it (its first card: the shop's replay 7), its events on the player's clock
@RunWith(RobolectricTestRunner::class)
class LiveReplayTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var replay: ActivityController<LiveSaleActivity>

    // The replay's event loops run on after a test (GlobalScope): its screen closes, so that they hand the next test nothing
    @After
    fun closeTheReplay() {
        // Each test sets `replay` through also() before get(), so the screen is closed even when a
        // later assert fails.
        replay.pause().stop().destroy()
    }

    // The player's own clock also reports each second of Robolectric's clock, as 0 (nothing plays here): the replay is held at `position`
    private fun LiveSaleActivity.playAt(position: Long) {
        // Called again and again inside await, it reports progress only when the held second
        // differs from the view model's. For example, 7_000 ms is second 7, so nothing is sent
        // until the player's own report has moved it back to 0.
        if (provideLiveSaleViewModel().secondsLive.value?.peekContent() != position / 1000) onPlayerProgress(PlayerTime(position, false))
    }

    @Test
    fun replayLoadsAndPlaysItsEventsOnThePlayersClock() {
        val activity = shop.openLiveSale(replayCard = 0).also { replay = it }.get()
        val viewModel = activity.provideLiveSaleViewModel()
        // The replay's two products have loaded by now.
        shop.await { viewModel.products.value?.size == 2 }
        // A replay shows the live tag layout's second child; a live sale shows the first (see
        // LiveSaleActivityTest).
        assertEquals(1, activity.binding.liveTagLayout.displayedChild)
        assertEquals("240", activity.binding.watchers.text.toString())

        val comments = activity.findViewById<LinearLayout>(R.id.comments_container)
        // the comments shown by then (empty rows aside: the replay adds one as each page of events comes in)
        fun shownComments() = (0 until comments.childCount).map { comments.getChildAt(it).findViewById<TextView>(R.id.comment_text).text.toString() }.filter { it.isNotEmpty() }
        // at 7 s its first comment (5 s) and product (0 s) show, and none of its reactions (8 s and the seconds after)
        shop.await { activity.playAt(7_000); shownComments().isNotEmpty() && viewModel.currentProduct.value != null }
        assertEquals(0, viewModel.reactionsCount.value)
        // by 15 s its 3 reactions have shown; the player's error (nothing plays here) asks for the replay again, whose
        // answer plays them again: at least 3
        shop.await { activity.playAt(15_000); viewModel.reactionsCount.value!! >= 3 }
        assertEquals(listOf("bea so pretty"), shownComments().distinct())
        assertEquals(1, viewModel.currentProduct.value?.productDetails?.productID)
    }

    @Test
    fun addToBagCountsTheBagAndBackFromTheAnswerLeavesNothingPicked() {
        val activity = shop.openLiveSale(replayCard = 0, jwt = "jwt-sam").also { replay = it }.get()
        shop.await { activity.playAt(5_000); activity.provideLiveSaleViewModel().currentProduct.value != null }
        val product = shop.openProductSheet(activity)
        product.variantSelected("white", "m")
        product.requireView().findViewById<TextView>(R.id.add_item_button).performClick()
        val cart = activity.findViewById<TextView>(R.id.cart_button)
        // Wait for both the bag count and the answer page's title before pressing back, or the
        // back press could land before the answer page shows.
        shop.await { cart.text == "Bag (1)" && activity.sheet()?.view?.findViewById<TextView>(R.id.bought_title) != null }

        activity.sheet()!!.sheetBinding!!.backButton.performClick()
        shop.await { product.view != null }
        // Back from the answer page leaves no variant picked, so the add button stays off.
        assertFalse(product.requireView().findViewById<TextView>(R.id.add_item_button).isEnabled)
    }

    @Test
    fun seekingPastTheLoadedEventsFetchesTheirPage() {
        val activity = shop.openLiveSale(replayCard = 0).also { replay = it }.get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.size == 2 }

        // 70 s lies past the events loaded at open, so the replay must ask for the page of events
        // from that second.
        activity.onPlayerProgress(PlayerTime(70_000, true))
        shop.await { shop.server.received.any { it.path.joinToString("/") == "api/live/replays/7/events" } }
        // The second is sent in whole seconds: 70_000 ms becomes "70".
        assertEquals("70", shop.server.received.last { it.path.last() == "events" }.query["seconds"])
        val comments = activity.findViewById<LinearLayout>(R.id.comments_container)
        // held at dee's own second: the page that a fetch of the replay again (the player's error) leads to from there has it too
        shop.await { activity.playAt(90_000); (0 until comments.childCount).any { comments.getChildAt(it).findViewById<TextView>(R.id.comment_text).text.toString() == "dee later" } }
        // Once that page has come in, none of the shown comments is an empty placeholder row.
        assertTrue(activity.provideLiveSaleViewModel().comments.value!!.none { it.isPlaceholder })
    }
}
