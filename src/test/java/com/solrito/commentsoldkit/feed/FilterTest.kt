/*
 * Tests the filter sheet on category 1 of the server's data. openCategoryFilters opens the
 * category through navigation and waits for its four products. It then taps the filter button and
 * waits until the sheet's view model holds its options. Each test toggles chips on that view
 * model, applies them through FilterFragment.apply, and waits on the product list's item count.
 */
package com.solrito.commentsoldkit.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.filter.FilterViewModel
import com.solrito.commentsoldkit.modules.major.MainActivity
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

    // A category showing its four products, and its filter sheet opened with its options
    private fun openCategoryFilters(): Triple<MainActivity, RecyclerView, Pair<FilterFragment, FilterViewModel>> {
        val activity = openShopMenuEntry(CSMenuDestination.Category("1"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        // The filter button is tapped only after the category's products are in.
        shop.await { list.adapter?.itemCount == 4 }
        activity.requireViewById<View>(R.id.filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        // Options arrive from the server after the sheet is up, and chipToggle needs them present.
        shop.await { filters.currentState.filterOptions != null }
        return Triple(activity, list, sheet to filters)
    }

    @Test
    fun optionsLoadAndApplyAndClearChangeTheProductsShown() {
        val (activity, list, opened) = openCategoryFilters()
        val (sheet, filters) = opened
        val color = filters.currentState.filterOptions!!.first { it.key == "color" }
        // The color values come in this order, and the test depends on it.
        assertEquals(listOf("Black", "Ivory", "Sand", "White"), color.values)
        filters.chipToggle(color, "Black")
        sheet.apply(filters)
        // Exactly one of the category's four products is Black.
        shop.await { list.adapter?.itemCount == 1 }

        val tags = activity.requireViewById<RecyclerView>(R.id.filter_tags_list)
        // Lets the tags list bind its view holders; position 0 is the Black tag, and tapping it
        // clears that filter so all four products come back.
        ShadowLooper.idleMainLooper()
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shop.await { list.adapter?.itemCount == 4 }
    }

    @Test
    fun aFilterFindingNothingOnACategoryShowingProductsShowsTheEmptyView() {
        val (activity, list, opened) = openCategoryFilters()
        val (sheet, filters) = opened
        // no Sand product comes in L
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "color" }, "Sand")
        filters.chipToggle(filters.currentState.filterOptions!!.first { it.key == "size" }, "L")
        sheet.apply(filters)
        // Waits for the empty result first, then idles once more so the empty view's visibility
        // update has run.
        shop.await { list.adapter?.itemCount == 0 }
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.category_empty_search_results).visibility)
    }
}
