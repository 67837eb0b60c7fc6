package com.solrito.commentsoldkit.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.CSMenuDestination
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

// The filter sheet on a category: its options, applying a filter, and clearing it from the filter tags
@RunWith(RobolectricTestRunner::class)
class FilterTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun optionsLoadAndApplyAndClearChangeTheProductsShown() {
        val activity = openShopMenuEntry(CSMenuDestination.Category("1"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        shop.await { list.adapter?.itemCount == 4 }

        activity.requireViewById<View>(R.id.filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        shop.await { filters.currentState.filterOptions != null }
        val color = filters.currentState.filterOptions!!.first { it.key == "color" }
        assertEquals(listOf("Black", "Ivory", "Sand", "White"), color.values)
        filters.chipToggle(color, "Black")
        sheet.apply(filters)
        shop.await { list.adapter?.itemCount == 1 }

        val tags = activity.requireViewById<RecyclerView>(R.id.filter_tags_list)
        ShadowLooper.idleMainLooper()
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shop.await { list.adapter?.itemCount == 4 }
    }

    @Test
    fun aFilterFindingNothingOnACategoryShowingProductsShowsTheEmptyView() {
        val activity = openShopMenuEntry(CSMenuDestination.Category("1"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        shop.await { list.adapter?.itemCount == 4 }

        // no Sand product comes in L
        activity.requireViewById<View>(R.id.filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        shop.await { filters.currentState.filterOptions != null }
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "color" }, "Sand")
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "size" }, "L")
        sheet.apply(filters)
        shop.await { list.adapter?.itemCount == 0 }
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.category_empty_search_results).visibility)
    }
}
