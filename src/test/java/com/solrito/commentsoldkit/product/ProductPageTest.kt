/*
 * Exercises the product page against the shop server. The app is started before each test, and
 * most tests open the page through `openProduct`. They cover the bag and the waitlist, favourites,
 * the clip player, opening by slug, and the shop-the-look pager. The cart and favourites are
 * checked in the server's own data, read through the `sam` getter. The last test checks, through
 * reflection, that leaving early keeps no Pusher object. Its helper `awaitAnswers` waits until
 * OkHttp has no call running and the main looper has run its callbacks.
 */
package com.solrito.commentsoldkit.product

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.popclips.PopClipsActivity
import com.solrito.commentsoldkit.modules.product.PdpClipRunnable
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.modules.product.ProductInteractor
import com.solrito.commentsoldkit.modules.product.ProductViewModel
import com.solrito.commentsoldkit.views.CSButton
import dagger.hilt.android.EntryPointAccessors
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import shopserver.ShopData
import shopserver.productStore

// The product page, opened from the feed the way the app opens it, against the shop-server stand-in
@RunWith(RobolectricTestRunner::class)
class ProductPageTest {
    @get:Rule
    val shop = ShopServerRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read looks up the first user again and sees that user's current cart and
     * favourites.
     */
    private val sam get() = shop.server.data.users.first()

    @Before
    fun start() = shop.startApp()

    @Test
    fun addsTheChosenVariantToTheBag() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "1", "Feed"))
        // Options are chosen by their labels anywhere in the window's views.
        page.window.decorView.click("White")
        page.window.decorView.click("M")
        val add = page.findViewById<CSButton>(R.id.add_item_button)
        shop.await { add.isEnabled }
        assertEquals("Add to Cart", add.text)
        add.performClick()
        // A successful add is expected to close the page, so `isFinishing` marks that the request
        // was answered.
        shop.await { page.isFinishing }
        val line = sam.cart.single().variant
        assertEquals(listOf(1, "White", "M", 4), listOf(line.productId, line.color, line.size, line.quantity))
    }

    @Test
    fun soldOutVariantJoinsTheWaitlist() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "4", "Feed"))
        page.window.decorView.click("S")
        val add = page.findViewById<CSButton>(R.id.add_item_button)
        // For product 4 in size S, the button is expected to read "Add to Waitlist", since that
        // variant is sold out.
        shop.await { add.text == "Add to Waitlist" }
        add.performClick()
        shop.await { page.isFinishing }
        val variant = shop.server.data.product(4)!!.variants.first { it.size == "S" }
        // The waitlist is a list of pairs of product id and variant id, so exactly one pair is
        // expected.
        assertEquals(listOf(4 to variant.id), shop.server.productStore.waitlist)
        assertTrue(sam.cart.isEmpty())
    }

    @Test
    fun favoriteButtonTogglesTheFavorite() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "2", "Feed"))
        val star = page.findViewById<View>(R.id.favorite_button)
        star.performClick()
        shop.await { 2 in sam.favorites }
        // The app-wide FavoritesStore is expected to agree with the server after the first tap.
        assertTrue(FavoritesStore.getInstance().isProductFavorited(2))
        star.performClick()
        shop.await { 2 !in sam.favorites }
    }

    @Test
    fun clipPlaysResizesMutesClosesAndOpensPopClips() {
        val page = shop.openProduct(ProductActivity.newInstance(context, "1", "Feed"))
        shop.await { page.exoPlayerHelper != null }
        // Runs the clip step directly on the test thread, so the clip view's state can be checked
        // on the next line.
        PdpClipRunnable(page).run()
        val clip = page.findViewById<View>(R.id.product_clip_view)
        assertEquals(View.VISIBLE, clip.visibility)
        // A lambda, so each call reads the layout params the clip has at that moment.
        val end = { (clip.layoutParams as ConstraintLayout.LayoutParams).endToStart }
        // Each tap switches the clip's end constraint, first to the narrow guideline and then to
        // the wide one.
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
        // Reading a parcelable extra without a class argument is deprecated from Android 13 on,
        // hence the suppression.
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

    @Test
    fun shopTheLookBannerFollowsTheProductShown() {
        // the tee is shown with a skirt of three photos; the banner then pages through the skirt's photos
        shop.server.data.products += ShopData.Product(7, "Pleated Skirt", "Pleated Skirt, made to last.", 2, emptySet(),
            listOf(ShopData.Variant(701, 7, "Navy", "M", 3, 39.0)), 3, false)
        // Links product 1's look to product 7, so the page's pager holds the skirt after the tee.
        shop.server.productStore.looks[1] = listOf(7)
        val page = shop.openProduct(ProductActivity.newInstance(context, "1", "Feed"))
        // Page 1 is the look's second product, the skirt, and the banner follows it once it is the
        // selected product.
        page.findViewById<ViewPager>(R.id.product_fragment_view_pager).currentItem = 1
        shop.await { page.productViewModel.selectedProduct.value?.productID == 7 }
        page.findViewById<ViewPager2>(R.id.product_banner_viewpager).currentItem = 2
        // Banner item 2 is the third of the skirt's three photos, so the counter reads "3/3".
        assertEquals("3/3", page.findViewById<TextView>(R.id.photo_count).text.toString())
    }

    @Test
    fun leavingBeforeTheProductLoadsLeavesNoLiveConnection() {
        // Only `create()` runs, so the screen is destroyed before the product's answer can arrive.
        val leaving = Robolectric.buildActivity(ProductActivity::class.java, ProductActivity.newInstance(context, "1", "Feed")).create()
        // The interactor is read before destroy, because it cannot be reached from the view model
        // once the screen is gone.
        val interactor = ProductViewModel::class.java.getDeclaredField("interactor").apply { isAccessible = true }
            .get(leaving.get().productViewModel)
        leaving.destroy()
        awaitAnswers("api/products/1")
        // Once every answer has been handled after destroy, the interactor's `pusher` field is
        // expected to be null.
        assertNull(ProductInteractor::class.java.getDeclaredField("pusher").apply { isAccessible = true }.get(interactor))
    }

    // The shop server has had the call to the path, and every call of the app is answered and its callback run
    private fun awaitAnswers(path: String) {
        val service = EntryPointAccessors.fromApplication(context, ProductInteractor.Dependencies::class.java).service()
        val handler = Proxy.getInvocationHandler(service)
        // Retrofit's service proxy handler belongs to the Retrofit instance, and its `this$0`
        // field, read through reflection, holds that instance.
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        val client = retrofit.callFactory() as OkHttpClient
        // Waits until the server has had the call and OkHttp reports no call still running.
        shop.await { shop.server.received.any { it.path.joinToString("/") == path } && client.dispatcher.runningCallsCount() == 0 }
        // Runs the callbacks queued on the main looper, so the answers have been handled before
        // the caller asserts.
        ShadowLooper.idleMainLooper()
    }
}
