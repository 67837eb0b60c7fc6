/*
 * Drives MainActivity's waitlist tab against the test shop server, which records each request it
 * receives and keeps its waitlist in productStore. The four tests cover loading, editing, removing
 * and the empty list; a removal sheet rebuilt from saved state; a guest signing in from the tab;
 * and sign-in answers that arrive after their sheet is gone. They rely on helpers that share one
 * wait: openWaitlistTab signs in and waits for the rows, settle or await runs the looper until a
 * condition holds, and waitlistSheet finds the bottom sheet among the nav host's child fragments.
 * Results are checked on both sides: what the screen shows and what the server stored or received.
 */
package com.solrito.commentsoldkit.waitlist

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.signin.SignInSheetFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthDeleteFragment
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import shopserver.productStore
import shopserver.shoppers

// The waitlist tab: the shopper's waitlisted products, edit (pre-authorize) and remove, and the empty list, which leads to the shop tab
@RunWith(RobolectricTestRunner::class)
class WaitlistFeedTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun waitlistLoadsEditAndRemoveActAndTheEmptyListLeadsToTheShopTab() {
        // The returned id is the variant's id (product 1 gives 101), and it identifies the entry
        // in the server's waitlist later on.
        val waitlistId = shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        // openWaitlistTab returns only once row 0 is bound to a view holder, so its views can be
        // read at once.
        val (activity, list) = shop.openWaitlistTab(1)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ribbed Tank", item.findViewById<android.widget.TextView>(R.id.waitlist_product_name).text)

        list.clickItemButton(0, R.id.waitlist_product_authorize)
        // Authorizing opens the bottom sheet with a WaitlistAuthFragment inside it. The sheet is
        // dismissed and waited away so that the remove click below opens a new sheet.
        shop.settle { activity.waitlistSheet()?.childFragmentManager?.fragments?.any { it is WaitlistAuthFragment } == true }
        activity.waitlistSheet()!!.dismissAllowingStateLoss()
        shop.settle { activity.waitlistSheet() == null }

        list.clickItemButton(0, R.id.waitlist_product_remove)
        // The delete fragment's view must exist before its button can be found, hence the extra
        // view check.
        shop.settle { activity.waitlistSheet()?.childFragmentManager?.fragments?.any { it is WaitlistAuthDeleteFragment && it.view != null } == true }
        val delete = activity.waitlistSheet()!!.childFragmentManager.fragments.filterIsInstance<WaitlistAuthDeleteFragment>().single()
        delete.requireView().findViewById<View>(R.id.waitlist_delete_button).performClick()
        // The sheet closing and the list hiding together mark the removal as done, because the
        // last product leaves the list empty.
        shop.settle { activity.waitlistSheet() == null && !list.isShown }
        // Each waitlist pair's second element is the variant id, so this checks that the server no
        // longer holds the entry.
        assertTrue(shop.server.productStore.waitlist.none { it.second == waitlistId })
        // The empty state's button is found by its text under feed_progress_activity, not by an
        // id.
        val startBrowsing = activity.findViewById<View>(R.id.feed_progress_activity).allViews()
            .first { it is Button && it.text == activity.getString(R.string.start_browsing) }

        // the empty list leads to the shop tab
        startBrowsing.performClick()
        // The shop tab's menu list with two entries marks that tab as loaded. The bottom bar must
        // also show it as selected.
        shop.settle { activity.findViewById<ListView>(R.id.feature_menu_list)?.adapter?.count == 2 }
        assertEquals(R.id.featureMenuFragment, activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun aRemovalSheetMadeAgainWithTheScreenRemovesTheProductAndCloses() {
        val waitlistId = shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        // The controller is built here and passed in so the test can keep it, save its state and
        // destroy the activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val (_, list) = shop.openWaitlistTab(1, controller)
        list.clickItemButton(0, R.id.waitlist_product_remove)
        // The delete fragment's view, or null while the sheet or the fragment is absent.
        fun MainActivity.delete() = waitlistSheet()?.childFragmentManager?.fragments?.filterIsInstance<WaitlistAuthDeleteFragment>()?.firstOrNull()?.view
        shop.settle { controller.get().delete() != null }
        // the system ends the app in the background and makes the activity, the sheet and the removal again
        val saved = Bundle()
        // Saving state before destroying matches the system ending the activity. The new activity
        // goes through the whole lifecycle with that bundle, so the sheet and its delete fragment
        // come back from saved state alone.
        controller.saveInstanceState(saved).pause().stop().destroy()
        val activity = Robolectric.buildActivity(MainActivity::class.java).create(saved).start().restoreInstanceState(saved)
            .postCreate(saved).resume().visible().get()
        shop.settle { activity.delete() != null }
        // The restored fragment still names the product in its message.
        assertEquals("Remove Ribbed Tank from your waitlist?", activity.delete()!!.findViewById<TextView>(R.id.waitlist_delete_message).text.toString())
        activity.delete()!!.findViewById<View>(R.id.waitlist_delete_button).performClick()
        shop.settle { activity.waitlistSheet() == null }
        assertTrue(shop.server.productStore.waitlist.none { it.second == waitlistId })
        // "!= true" also accepts a recycler view that is no longer in the layout.
        shop.settle { activity.findViewById<RecyclerView>(R.id.recycler_view)?.isShown != true }
    }

    @Test
    fun aNewShopperIsAGuestWhoSignsInFromGetStartedAndTheWaitlistShowsTheirList() {
        shop.server.waitlistProduct(1, "Ribbed Tank", "Black")
        // signUp returns the new shopper's token, which is compared below with the stored jwt.
        val token = shop.server.shoppers.signUp("Ann", "Lee", "ann@example.com", null, "secret123")
        // The app's "commentsoldkit" preferences file is read directly to see what sign-in stored.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("commentsoldkit", Context.MODE_PRIVATE)
        // a new shopper: the start makes them a guest
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // No signIn call comes before this start, so the app makes the shopper a guest. The wait
        // holds until that flag is written.
        shop.await { prefs.getBoolean("PREFERENCE_IS_GUEST_MODE", false) }
        controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.waitlistFeedFragment
        shop.await { controller.get().findViewById<View>(R.id.guest_started_button)?.isShown == true }
        controller.get().findViewById<View>(R.id.guest_started_button).performClick()
        fun signInSheet() = controller.get().signInSheet()
        lateinit var sheet: View
        // The sheet's view is captured inside the wait so the local signIn can fill its fields.
        shop.await { signInSheet()?.view?.also { sheet = it } != null }
        fun signIn(password: String) = sheet.signIn("ann@example.com", password)

        signIn("wrong-one")
        // A wrong password shows the shop's error as a toast and leaves the jwt at its default.
        shop.await { ShadowToast.getTextOfLatestToast()?.contains("The email or password is wrong") == true }
        assertEquals("notSet", prefs.getString("jwt", "notSet"))

        signIn("secret123")
        // The waitlisted product appearing shows the sign-in succeeded. By then the sheet has
        // closed.
        shop.await { controller.get().findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 1 }
        assertEquals(null, signInSheet())
        assertEquals(token, prefs.getString("jwt", null))
        // The stored analytics id must be the server's id for the user who owns the token.
        assertEquals(shop.server.data.users.single { it.jwt == token }.id, prefs.getInt("ANALYTICS_USER_ID", -1))
        // The last waitlist request must carry the token as a bearer authorization header.
        assertEquals("Bearer $token", shop.server.received.last { it.path.last() == "waitlist" }.headers["authorization"])
    }

    @Test
    fun aSignInAnsweredAfterItsSheetIsGoneSignsTheShopperInWithoutACrash() {
        val ann = shop.server.shoppers.signUp("Ann", "Lee", "ann@example.com", null, "secret123")
        val bob = shop.server.shoppers.signUp("Bob", "Day", "bob@example.com", null, "secret456")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shop.await { shop.prefs.getBoolean("PREFERENCE_IS_GUEST_MODE", false) }
        fun openSheet(): SignInSheetFragment {
            controller.get().showSignInSheet()
            shop.await { controller.get().signInSheet()?.view != null }
            return controller.get().signInSheet()!!
        }

        // the shopper closes the sheet while the sign-in is checked (dismissNow: closed before the answer can come)
        openSheet().apply { requireView().signIn("ann@example.com", "secret123") }.dismissNow()
        shop.await { shop.prefs.getString("jwt", null) == ann }

        // the device turns while another sign-in is checked: the sheet that asked is gone with its activity
        openSheet().requireView().signIn("bob@example.com", "secret456")
        // recreate destroys the activity and the sheet while the second sign-in is pending. The
        // stored jwt must still switch to the second shopper's token.
        controller.recreate()
        shop.await { shop.prefs.getString("jwt", null) == bob }
    }
}

/**
 * Sign-in sheets live among the nav host's child fragments. This gives null when none is open.
 */
private fun MainActivity.signInSheet() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
    .childFragmentManager.fragments.filterIsInstance<SignInSheetFragment>().firstOrNull()

/**
 * The receiver is the sheet's root view. The fields are filled before the button is tapped, so the
 * click sends both values.
 */
private fun View.signIn(email: String, password: String) {
    findViewById<EditText>(R.id.sign_in_sheet_email_field).setText(email)
    findViewById<EditText>(R.id.sign_in_sheet_password_field).setText(password)
    findViewById<View>(R.id.sign_in_sheet_sign_in_button).performClick()
}
