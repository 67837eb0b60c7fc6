/*
 * Follows a clip from the product page into PopClips. The test opens product 1, taps its clip and
 * builds PopClipsActivity from the intent that the tap started. It waits for two clips and for the
 * products of the clip on screen. It then opens the first product's sheet, picks a colour and a
 * size, adds the product, and checks the cart line that the server now holds.
 */
package com.solrito.commentsoldkit.product

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.views.fragments.BoughtProductFragment
import com.solrito.commentsoldkit.modules.popclips.PopClipsActivity
import com.solrito.commentsoldkit.modules.popclips.PopClipsBottomSheetFragment
import com.solrito.commentsoldkit.modules.product.ProductActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// PopClips, opened from a product page's clip: the gallery's clips, the products of the clip on screen, bought from its sheet
@RunWith(RobolectricTestRunner::class)
class PopClipsTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun clipsLoadAndTheirProductGoesToTheBag() {
        shop.startApp()
        val page = shop.openProduct(ProductActivity.newInstance(RuntimeEnvironment.getApplication(), "1", "Feed"))
        shop.await { page.productViewModel.pdpPopClip.value != null }
        page.findViewById<View>(R.id.product_clip_view).performClick()
        // Robolectric records started activities without launching them, so the recorded intent is
        // built into a new activity here.
        val popClips = Robolectric.buildActivity(PopClipsActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()

        val pager = popClips.findViewById<ViewPager2>(R.id.vp_popclips)
        shop.await { pager.adapter?.itemCount == 2 }
        lateinit var products: RecyclerView
        // The list is looked up again on each try, because the clip page that holds it may not
        // exist yet. A bound row at position 1 means at least two products are shown.
        shop.await {
            products = popClips.findViewById(R.id.rvShoppableProducts)
            products.findViewHolderForAdapterPosition(1) != null
        }
        assertEquals(View.VISIBLE, products.visibility)
        // The dollar sign is escaped, so the expected price is the literal text "$49".
        assertEquals("\$49", products.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvPrice).text.toString())
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val sheet = popClips.supportFragmentManager.fragments.filterIsInstance<PopClipsBottomSheetFragment>().single()
        // The sheet is a dialog, so its views belong to the dialog window's decor view, not to the
        // activity's.
        val sheetView = sheet.dialog!!.window!!.decorView
        // The options are found by tag, and the test waits until the colour "Black" is there
        // before choosing anything.
        shop.await { sheetView.findViewWithTag<View>("Black") != null }
        sheetView.click("Black")
        sheetView.click("S")
        val add = sheetView.findViewById<View>(R.id.add_item_button)
        // The add button stays disabled until both a colour and a size are chosen, so the test
        // waits for it.
        shop.await { add.isEnabled }
        add.performClick()
        shop.await { sheet.childFragmentManager.fragments.any { it is BoughtProductFragment } }
        // `single()` fails unless the first user's cart has exactly one line, which must be
        // product 1 in Black, S.
        val line = shop.server.data.users.first().cart.single().variant
        assertEquals(listOf(1, "Black", "S"), listOf(line.productId, line.color, line.size))
    }
}
