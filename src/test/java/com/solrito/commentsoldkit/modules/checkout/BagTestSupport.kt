package com.solrito.commentsoldkit.modules.checkout

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.solrito.commentsoldkit.R
import com.google.gson.JsonObject
import com.solrito.commentsoldkit.ShopServerRule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import shopserver.checkoutStore
import shopserver.ShopData
import shopserver.shoppers
import java.util.concurrent.TimeUnit

// The bag opened as the app opens it (CheckoutActivity) against the shop-server stand-in, with a signed-in
// shopper or a guest and the products put in the bag beforehand
internal class Bag(private val shop: ShopServerRule) {
    /**
     * The server of the rule that owns this Bag; used to arrange data and read requests.
     */
    val server get() = shop.server
    /**
     * The app's own preferences file, where the app reads the session and the stored config.
     */
    val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("commentsoldkit", Context.MODE_PRIVATE)!!
    lateinit var activity: CheckoutActivity

    init {
        // the data-lake events carry the device's id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    // the shopper's token (signed in or a guest)
    private var token: String? = null

    // signed in, as the sign-in sheet leaves it: out of guest mode
    fun signIn(phone: String? = "5125550123") = prefs.edit().putBoolean("PREFERENCE_IS_GUEST_MODE", false)
        .putString("jwt", server.shoppers.signUp("Ann", "Lee", "ann@example.com", phone, "secret123").also { token = it }).commit()

    /**
     * A guest session stored under its own key, with guest mode on.
     */
    fun asGuest() = prefs.edit().putBoolean("PREFERENCE_IS_GUEST_MODE", true)
        .putString("guest_jwt", server.shoppers.signUp("", "", "", null, "guest").also { token = it }).commit()

    // A product with one variant per (color, size); its variants are id * 100 + 1, 2, ...
    fun stock(id: Int, name: String, price: Double, vararg variants: Pair<String, String>) {
        // Restocking an id replaces the product rather than adding a duplicate.
        server.data.products.removeIf { it.id == id }
        // Each variant gets 5 in stock. For product 1: variants 101, 102, and so on.
        server.data.products += ShopData.Product(id, name, "", server.data.categories.first().id, emptySet(),
            variants.mapIndexed { index, (color, size) -> ShopData.Variant(id * 100 + index + 1, id, color, size, 5, price) }, 1, false)
    }

    /**
     * Throws if neither signIn nor asGuest has run.
     */
    private val shopper get() = server.data.users.first { it.jwt == token }

    fun putInBag(productId: Int, variant: Int = 1) {
        // Throws if the product or the variant was not stocked; variant 1 of product 2 is 202...
        // no, 201.
        shopper.cart += ShopData.CartLine(server.data.nextId(), server.data.variant(productId * 100 + variant)!!)
    }

    // the bag's lines on the shop: product id to variant id
    val cart get() = shopper.cart.map { it.variant.productId to it.variant.id }

    // The app has started before (MainActivity keeps the shop's config): the bag reads the stored config
    fun open(): CheckoutFragment {
        // Without a stored config, CheckoutActivity would have nothing to read, since it does not
        // load the config itself.
        prefs.edit().putString("app_config", server.appConfig.toString()).commit()
        activity = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get()
        // Waits until the cart has arrived and no request is still running.
        awaitUi { bagFragment()?.viewModel?.currentState?.let { it.cart != null && !it.isLoading() } == true }
        // Kept so that later checks, and the timeout message, can read the state after the
        // fragment is gone.
        bagViewModel = bagFragment()!!.viewModel
        return bagFragment()!!
    }

    val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.checkout_nav_host) as NavHostFragment

    val navController get() = navHost.navController

    /**
     * Null while another screen of the bag's navigation replaces it.
     */
    fun bagFragment() = navHost.childFragmentManager.fragments.firstOrNull { it is CheckoutFragment } as CheckoutFragment?

    inline fun <reified F : Fragment> shown(): F? = navHost.childFragmentManager.fragments.lastOrNull { it is F } as F?

    // the bag's view model, shared by the nav_bag screens
    lateinit var bagViewModel: BagViewModel
    val bag get() = bagViewModel

    // Runs the main looper, letting frames draw and the API answer, until the condition holds
    fun awaitUi(condition: () -> Boolean) {
        // Up to 1000 rounds of about 26 ms each, so about half a minute at most before failing.
        repeat(1000) {
            // Advances the looper one frame at a time, so posted and delayed work runs in step
            // with the clock.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (condition()) return
            // Gives the server's threads real time to answer.
            Thread.sleep(10)
        }
        // On a timeout, reports the bag's error, purchase flag and summary, together with every
        // request the app made.
        throw AssertionError("timed out waiting for the bag; state " + (if (::bagViewModel.isInitialized) bag.currentState.let { listOf(it.error?.peekContent(), it.isPurchaseInProcess, it.completedSummary) } else null) +
            "; the app asked " + server.received.map { it.method + " " + it.path.joinToString("/") })
    }

    /**
     * Skips a hidden view together with all its children. Buttons and edit texts count as
     * TextViews.
     */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    // The bag's list row (contact, address, payment, notes, ...) whose title is this string
    fun optionRow(title: Int): View {
        val list = bagFragment()!!.binding.checkoutDropShipRecyclerView
        val label = activity.getString(title)
        // Throws if no row on screen shows the label.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it) }
    }

    fun shipTo() {
        server.checkoutStore.address = JsonObject().apply {
            addProperty("street", "1 Main St")
            addProperty("city", "Austin")
            addProperty("state", "TX")
            addProperty("zip", "78701")
            addProperty("country_code", "US")
        }
    }

    // A card saved before, which the shop charges or declines as its Stripe token says
    fun saveCard(declined: Boolean) {
        server.checkoutStore.cards += JsonObject().apply {
            addProperty("id", "1")
            addProperty("card_id", "card_1")
            addProperty("brand", "Visa")
            addProperty("last_four", "4242")
            addProperty("is_default", true)
            addProperty("token", if (declined) "tok_visa_4242_chargeDeclined_1" else "tok_visa_4242_1")
        }
    }

    fun total() = bagFragment()!!.binding.checkoutFooter.totalTextView.text.toString()

    fun slideToPay() {
        val slider = bagFragment()!!.binding.checkoutFooter.checkoutSlideToUnlock
        // The slider has no width until it is laid out, and a slide to x 0 would do nothing.
        awaitUi { slider.width > 0 }
        val start = SystemClock.uptimeMillis()
        val end = slider.width.toFloat()
        // Down near the left edge, then a move to the far end, then up there: a full slide within
        // 100 ms.
        for ((offset, action, x) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 1f), Triple(50L, MotionEvent.ACTION_MOVE, end), Triple(100L, MotionEvent.ACTION_UP, end))) {
            slider.dispatchTouchEvent(MotionEvent.obtain(start, start + offset, action, x, 10f, 0))
        }
    }

    fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun <T : RecyclerView.ViewHolder> holder(type: Class<T>): T {
        val list = bagFragment()!!.binding.checkoutDropShipRecyclerView
        // Only rows attached to the list are searched; throws if none has this type.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance(type).first()
    }
}
