package com.solrito.commentsoldkit.product

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.popclips.PopClipsActivity
import com.solrito.commentsoldkit.modules.product.PdpClipRunnable
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.views.CSButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.productStore

// The product page, opened from the feed the way the app opens it, against the shop-server stand-in
@RunWith(RobolectricTestRunner::class)
class ProductPageTest {
    @get:Rule
    val shop = ShopServerRule()

    private val context = RuntimeEnvironment.getApplication()
    private val sam get() = shop.server.data.users.first()

    @Before
    fun start() = shop.startApp()

    @Test
    fun addsTheChosenVariantToTheBag() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "1", "Feed"))
        page.window.decorView.click("White")
        page.window.decorView.click("M")
        val add = page.findViewById<CSButton>(R.id.add_item_button)
        shop.await { add.isEnabled }
        assertEquals("Add to Cart", add.text)
        add.performClick()
        shop.await { page.isFinishing }
        val line = sam.cart.single().variant
        assertEquals(listOf(1, "White", "M", 4), listOf(line.productId, line.color, line.size, line.quantity))
    }

    @Test
    fun soldOutVariantJoinsTheWaitlist() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "4", "Feed"))
        page.window.decorView.click("S")
        val add = page.findViewById<CSButton>(R.id.add_item_button)
        shop.await { add.text == "Add to Waitlist" }
        add.performClick()
        shop.await { page.isFinishing }
        val variant = shop.server.data.product(4)!!.variants.first { it.size == "S" }
        assertEquals(listOf(4 to variant.id), shop.server.productStore.waitlist)
        assertTrue(sam.cart.isEmpty())
    }

    @Test
    fun favoriteButtonTogglesTheFavorite() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "2", "Feed"))
        val star = page.findViewById<View>(R.id.favorite_button)
        star.performClick()
        shop.await { 2 in sam.favorites }
        assertTrue(FavoritesStore.getInstance().isProductFavorited(2))
        star.performClick()
        shop.await { 2 !in sam.favorites }
    }

    @Test
    fun clipPlaysResizesMutesClosesAndOpensPopClips() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "1", "Feed"))
        shop.await { page.exoPlayerHelper != null }
        PdpClipRunnable(page).run()
        val clip = page.findViewById<View>(R.id.product_clip_view)
        assertEquals(View.VISIBLE, clip.visibility)
        val end = { (clip.layoutParams as ConstraintLayout.LayoutParams).endToStart }
        page.findViewById<View>(R.id.clip_size_button).performClick()
        assertEquals(R.id.guideline_narrow, end())
        page.findViewById<View>(R.id.clip_size_button).performClick()
        assertEquals(R.id.guideline_wide, end())
        assertFalse(page.exoPlayerHelper!!.isMuted)
        page.findViewById<View>(R.id.clip_volume_button).performClick()
        assertTrue(page.exoPlayerHelper!!.isMuted)

        clip.performClick()
        val popClips = shadowOf(page).nextStartedActivity
        assertEquals(PopClipsActivity::class.java.name, popClips.component?.className)
        @Suppress("DEPRECATION")
        assertEquals("tees-clip", popClips.getParcelableExtra<PCMedia>("popclip")?.metaIdentifier)

        page.findViewById<View>(R.id.clip_close_button).performClick()
        assertEquals(View.GONE, clip.visibility)
    }

    @Test
    fun opensBySlugAndWithoutAProduct() {
        val page = shop.openProduct(ProductActivity.newInstanceSlug(context, "silk-blouse", "Push"))
        assertEquals("Silk Blouse", page.productViewModel.products.value!!.single().productName)
        // neither id nor slug: nothing loads, and closing the page must not fail
        Robolectric.buildActivity(ProductActivity::class.java, Intent(ProductActivity.newInstance(context, null, "Feed")))
            .setup().destroy()
    }
}
