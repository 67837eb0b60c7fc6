package com.solrito.commentsoldkit.modules.livesale

import android.widget.LinearLayout
import android.widget.TextView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A replay as the feed's carousel opens it (its first card: the shop's replay 7), its events on the player's clock
@RunWith(RobolectricTestRunner::class)
class LiveReplayTest {
    @get:Rule
    val shop = ShopServerRule()

    // The player's own clock also reports each second of Robolectric's clock, as 0 (nothing plays here): the replay is held at `position`
    private fun LiveSaleActivity.playAt(position: Long) {
        if (provideLiveSaleViewModel().secondsLive.value?.peekContent() != position / 1000) onPlayerProgress(PlayerTime(position, false))
    }

    @Test
    fun replayLoadsAndPlaysItsEventsOnThePlayersClock() {
        val activity = shop.openLiveSale(replayCard = 0).get()
        val viewModel = activity.provideLiveSaleViewModel()
        shop.await { viewModel.products.value?.size == 2 }
        assertEquals(1, activity.binding.liveTagLayout.displayedChild)
        assertEquals("240", activity.binding.watchers.text.toString())

        val comments = activity.findViewById<LinearLayout>(R.id.comments_container)
        // the comments shown by then (empty rows aside: the replay adds one as each page of events comes in)
        fun shownComments() = (0 until comments.childCount).map { comments.getChildAt(it).findViewById<TextView>(R.id.comment_text).text.toString() }.filter { it.isNotEmpty() }
        shop.await { activity.playAt(15_000); shownComments().isNotEmpty() && viewModel.reactionsCount.value == 3 && viewModel.currentProduct.value != null }
        assertEquals(listOf("bea so pretty"), shownComments().distinct())
        assertEquals(1, viewModel.currentProduct.value?.productDetails?.productID)
    }

    @Test
    fun seekingPastTheLoadedEventsFetchesTheirPage() {
        val activity = shop.openLiveSale(replayCard = 0).get()
        shop.await { activity.provideLiveSaleViewModel().products.value?.size == 2 }

        activity.onPlayerProgress(PlayerTime(70_000, true))
        shop.await { shop.server.received.any { it.path.joinToString("/") == "api/live/replays/7/events" } }
        assertEquals("70", shop.server.received.last { it.path.last() == "events" }.query["seconds"])
        val comments = activity.findViewById<LinearLayout>(R.id.comments_container)
        shop.await { activity.playAt(95_000); (0 until comments.childCount).any { comments.getChildAt(it).findViewById<TextView>(R.id.comment_text).text.toString() == "dee later" } }
        assertTrue(activity.provideLiveSaleViewModel().comments.value!!.none { it.isPlaceholder })
    }
}
