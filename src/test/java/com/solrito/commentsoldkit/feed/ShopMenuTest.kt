package com.solrito.commentsoldkit.feed

import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowLooper

// The shop tab's menu and the category / collection screen, opened from MainActivity's navigation
@RunWith(RobolectricTestRunner::class)
class ShopMenuTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun theShopTabListsTheTopCategoriesWhichLoadWithTheirSubcategoriesAndATabOpensTheSubcategorysProducts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.goToTab(R.id.featureMenuFragment)
        shop.await { activity.findViewById<ListView>(R.id.feature_menu_list)?.adapter?.count == 2 }
        val menu = activity.requireViewById<ListView>(R.id.feature_menu_list)
        assertEquals(listOf("Tops", "Dresses"), (0 until menu.adapter.count).map { menu.adapter.getItem(it) })
        menu.performItemClick(null, 0, 0)
        ShadowLooper.idleMainLooper()

        val list = activity.requireViewById<RecyclerView>(R.id.category_feed_list)
        shop.await { list.adapter?.itemCount == 4 }
        val tabs = activity.requireViewById<TabLayout>(R.id.filter_tab_layout)
        assertEquals(listOf("Feed", "Tees", "Blouses"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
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
}
