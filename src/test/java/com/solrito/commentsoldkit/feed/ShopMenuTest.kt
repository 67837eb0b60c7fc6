/*
 * Tests the shop tab's menu and the category, collection and search screens against the rule's
 * shop server and its seeded data. Screens are opened by switching MainActivity's tab or through
 * openShopMenuEntry's navigation. Each step then waits with shop.await on an item count, a title
 * or a visibility, because answers come from the network while the main looper runs only when
 * idled. The helpers at the end open search from a category's toolbar and submit a query as the
 * keyboard would. Failures are produced by rewriting the stored STATIC_CONFIG to an address where
 * nothing listens.
 */
package com.solrito.commentsoldkit.feed

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import androidx.navigation.fragment.NavHostFragment
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import shopserver.ShopData

// The shop tab's menu and the category / collection screen, opened from MainActivity's navigation
@RunWith(RobolectricTestRunner::class)
class ShopMenuTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun theShopTabListsTheTopCategoriesWhichLoadWithTheirSubcategoriesAndATabOpensTheSubcategorysProducts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.goToTab(R.id.featureMenuFragment)
        // findViewById is used because the menu list does not exist until the tab's fragment is
        // made; requireViewById would throw.
        shop.await { activity.findViewById<ListView>(R.id.feature_menu_list)?.adapter?.count == 2 }
        val menu = activity.requireViewById<ListView>(R.id.feature_menu_list)
        assertEquals(listOf("Tops", "Dresses"), (0 until menu.adapter.count).map { menu.adapter.getItem(it) })
        // Position 0 is Tops; no item view is needed for the click.
        menu.performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()

        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        // Tops shows four products under a Feed tab followed by one tab per subcategory.
        shop.await { list.adapter?.itemCount == 4 }
        val tabs = activity.requireViewById<TabLayout>(R.id.filter_tab_layout)
        assertEquals(listOf("Feed", "Tees", "Blouses"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        // The Tees subcategory has two of those products.
        shop.await { list.adapter?.itemCount == 2 }
    }

    @Test
    fun aCollectionLoadsWithItsTitle() {
        val activity = openShopMenuEntry(CSMenuDestination.Collection("new-arrivals"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        val toolbar = activity.requireViewById<CollapsingToolbarLayout>(R.id.category_collapsing_toolbar)
        shop.await { list.adapter?.itemCount == 3 && toolbar.title == "New Arrivals" }

        // the bar's cart opens the bag
        activity.requireViewById<MaterialToolbar>(R.id.category_appbar).menu.performIdentifierAction(R.id.main_top_cart, 0)
        assertEquals(CheckoutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aCategorysListGrowsPastItsFirstPage() {
        // Adds 14 products to category 2, with ids 100 to 113 and variant ids 10000 to 10013.
        repeat(14) { i -> shop.server.data.products += ShopData.Product(100 + i, "Midi Dress $i", "", 2, emptySet(),
            listOf(ShopData.Variant(10000 + i, 100 + i, "Red", "M", 1, 30.0)), 1, false) }
        val activity = openShopMenuEntry(CSMenuDestination.Category("2"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        // The first page holds 12 items.
        shop.await { list.adapter?.itemCount == 12 }
        list.scrollToPosition(11)
        // Scrolling to the last item loads the next page: the category's 2 seeded products plus 14
        // added gives 16.
        shop.await { list.adapter?.itemCount == 16 }
    }

    @Test
    fun theShopScreensSearchFindsProductsItsFilterSheetNarrowsThemAndNothingFoundShowsTheEmptyView() {
        val activity = openCategorySearch()
        val query = activity.requireViewById<EditText>(R.id.search_query)
        val list = activity.requireViewById<RecyclerView>(R.id.search_results_list)
        val empty = activity.requireViewById<View>(R.id.search_empty_results)
        query.search("dress")
        // Two products match "dress".
        shop.await { list.adapter?.itemCount == 2 }

        // the filter sheet offers the options of the products found and narrows them
        activity.requireViewById<View>(R.id.search_filter_button).performClick()
        val (sheet, filters) = activity.filterSheet()
        shop.await { filters.currentState.filterOptions != null }
        val colors = filters.currentState.filterOptions!!.first { it.key == "color" }
        // The color options are those of the found products only.
        assertEquals(listOf("Blue", "Green", "Red"), colors.values)
        filters.chipToggle(colors, "Blue")
        sheet.apply(filters)
        // One of the two dresses is Blue.
        shop.await { list.adapter?.itemCount == 1 }

        // a query typed anew is searched without the last one's filters
        query.search("tee")
        // Both tee results show, so the Blue filter no longer applies.
        shop.await { list.adapter?.itemCount == 2 }

        query.search("sweater")
        // Nothing matches; the empty view shows and the list holds no items.
        shop.await { empty.visibility == View.VISIBLE }
        assertEquals(0, list.adapter?.itemCount)
    }

    @Test
    fun backFromASubcategoryTabReturnsToItsCategory() {
        val activity = openShopMenuEntry(CSMenuDestination.Category("1"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        shop.await { list.adapter?.itemCount == 4 }
        activity.requireViewById<TabLayout>(R.id.filter_tab_layout).getTabAt(1)!!.select()
        shop.await { list.adapter?.itemCount == 2 }

        activity.onBackPressedDispatcher.onBackPressed()
        val toolbar = activity.requireViewById<CollapsingToolbarLayout>(R.id.category_collapsing_toolbar)
        // The list found before going back must be attached again, with the category's four
        // products and its title, for this to hold.
        shop.await { list.isAttachedToWindow && list.adapter?.itemCount == 4 && toolbar.title == "Tops" }
    }

    @Test
    fun aCategorysLoadingEndsWhenItsCategoryOrItsProductsCallFails() {
        val activity = openShopMenuEntry(CSMenuDestination.Category("1"))
        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        shop.await { list.adapter?.itemCount == 4 }
        val tabs = activity.requireViewById<TabLayout>(R.id.filter_tab_layout)
        val progress = activity.requireViewById<View>(R.id.category_progress_bar)
        // the app's calls from now on go to a server that is not there (the debug shop config's server is read per call)
        val config = shop.prefs.getString("STATIC_CONFIG", null)!!
        // Port 1 on loopback refuses connections, so the next call fails as soon as it is made.
        fun serverLost() = shop.prefs.edit().putString("STATIC_CONFIG", config.replace(shop.server.baseUrl, "http://127.0.0.1:1/api/")).commit()

        // the subcategory's call fails
        serverLost()
        tabs.getTabAt(1)!!.select()
        // A hidden progress bar shows that loading ended even though the call failed.
        shop.await { progress.visibility == View.GONE }

        // the subcategory is had, then its products' call fails (the main looper holds its answer until the server is lost)
        shop.prefs.edit().putString("STATIC_CONFIG", config).commit()
        tabs.getTabAt(2)!!.select()
        var waited = 0
        // Polls the server's log instead of using await, so the main looper is not idled and the
        // category's answer stays pending; gives up after 250 × 20 ms.
        while (shop.server.received.none { it.path.takeLast(2) == listOf("categories", "12") }) {
            check(++waited < 250) { "the category was not asked for" }
            Thread.sleep(20)
        }
        // The products call, made only once the held category answer is processed, now goes to the
        // lost server.
        serverLost()
        shop.await { progress.visibility == View.GONE }
        // The category's four products stay shown after the failure.
        assertEquals(4, list.adapter?.itemCount)
    }

    @Test
    fun aSearchOpenedForAQueryKeepsTheShoppersOwnQueryWhenItsScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        (controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(NavMajorDirections.displaySearchResultsFragment("dress"))
        // Looks the list up on each call, because recreate() makes a new activity.
        fun list() = controller.get().requireViewById<RecyclerView>(R.id.search_results_list)
        shop.await { list().adapter?.itemCount == 2 }
        controller.get().requireViewById<EditText>(R.id.search_query).search("blouse")
        shop.await { list().adapter?.itemCount == 1 }

        // the device turns: the screen's view is made again
        controller.recreate()
        // After recreation the results and the field are for "blouse", not for the query the
        // screen was opened with.
        shop.await { list().adapter?.itemCount == 1 }
        assertEquals("blouse", controller.get().requireViewById<EditText>(R.id.search_query).text.toString())
    }

    @Test
    fun aQuerysProductsAnsweredAfterANewSearchAreNotShown() {
        val activity = openCategorySearch()
        val query = activity.requireViewById<EditText>(R.id.search_query)
        // The looper is not idled between the two searches, so the answer for "dress" is still
        // pending.
        query.search("dress")
        // the field is cleared and searched before the shop's answer for "dress" comes in
        query.search("")
        // Waits until the log records the "dress" search, showing that its answer has come back.
        shop.await { ShadowLog.getLogsForTag("Freshpaint").any { " track search " in it.msg && "query=dress" in it.msg } }
        // Runs whatever that answer queued; the list must stay empty because a newer search has
        // been made.
        ShadowLooper.idleMainLooper()
        assertEquals(0, activity.requireViewById<RecyclerView>(R.id.search_results_list).adapter?.itemCount)
    }
}

// The search screen opened from a category's toolbar
private fun openCategorySearch() = openShopMenuEntry(CSMenuDestination.Category("1")).also {
    // Taps the toolbar's search item as a menu action, then idles so the search screen is in
    // place.
    it.requireViewById<MaterialToolbar>(R.id.category_appbar).menu.performIdentifierAction(R.id.main_top_search, 0)
    ShadowLooper.idleMainLooper()
}

// What the shopper does: types the query and presses the keyboard's search
private fun EditText.search(text: String) {
    setText(text)
    // Sends the IME search action the keyboard would send, which runs the field's editor action
    // listener.
    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}
