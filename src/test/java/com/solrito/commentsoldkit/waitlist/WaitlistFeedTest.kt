package com.solrito.commentsoldkit.waitlist

import android.view.View
import android.widget.Button
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthDeleteFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.productStore

// The waitlist tab: the shopper's waitlisted products, edit (pre-authorize) and remove, and the empty list, which leads to the shop tab
@RunWith(RobolectricTestRunner::class)
class WaitlistFeedTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun waitlistLoadsEditAndRemoveActAndTheEmptyListLeadsToTheShopTab() {
        val waitlistId = shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        val (activity, list) = shop.openWaitlistTab(1)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ribbed Tank", item.findViewById<android.widget.TextView>(R.id.waitlist_product_name).text)

        list.clickItemButton(0, R.id.waitlist_product_authorize)
        shop.settle { activity.waitlistSheet()?.childFragmentManager?.fragments?.any { it is WaitlistAuthFragment } == true }
        activity.waitlistSheet()!!.dismissAllowingStateLoss()
        shop.settle { activity.waitlistSheet() == null }

        list.clickItemButton(0, R.id.waitlist_product_remove)
        shop.settle { activity.waitlistSheet()?.childFragmentManager?.fragments?.any { it is WaitlistAuthDeleteFragment && it.view != null } == true }
        val delete = activity.waitlistSheet()!!.childFragmentManager.fragments.filterIsInstance<WaitlistAuthDeleteFragment>().single()
        delete.requireView().findViewById<View>(R.id.waitlist_delete_button).performClick()
        shop.settle { activity.waitlistSheet() == null && !list.isShown }
        assertTrue(shop.server.productStore.waitlist.none { it.second == waitlistId })
        val startBrowsing = activity.findViewById<View>(R.id.feed_progress_activity).allViews()
            .first { it is Button && it.text == activity.getString(R.string.start_browsing) }

        // the empty list leads to the shop tab
        startBrowsing.performClick()
        shop.settle { activity.findViewById<ListView>(R.id.feature_menu_list)?.adapter?.count == 2 }
        assertEquals(R.id.featureMenuFragment, activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }
}
