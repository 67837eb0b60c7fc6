package com.solrito.commentsoldkit.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.search.adapters.FeedAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import shopserver.live

// The feed tab: the newest products, the live banner, the filter sheet
@RunWith(RobolectricTestRunner::class)
class MyFeedTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun feedLoadsWithTheLiveBannerAndTheFilterSheetNarrowsIt() {
        shop.server.live.isStreamingNow = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        val banner = activity.requireViewById<View>(R.id.live_banner)
        shop.await { feed.adapter?.itemCount == shop.server.data.products.size && banner.visibility == View.VISIBLE }
        assertEquals("Gift Card", (feed.adapter as FeedAdapter).feedProducts.first()?.productName)

        activity.requireViewById<View>(R.id.filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        shop.await { filters.currentState.filterOptions != null }
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "size" }, "L")
        sheet.apply(filters)
        shop.await { feed.adapter?.itemCount == 3 }
    }
}
