/*
 * Signs up a shopper on ShopServerRule's server, stores that token as the app's jwt, and opens
 * MainActivity's profile tab, waiting until the form shows the first name loaded from the server.
 * Tests edit the form, flip the opt-in switches, change the password and delete the profile, then
 * compare the server's stored profile, read fresh through saved, with what the screen did.
 * Deleting goes through the slide-to-confirm dialog and then an alert that either logs out
 * completely or keeps the debug shop settings. The last test follows the second choice through a
 * restart into DebugActivity and on to a second server.
 */
package com.solrito.commentsoldkit.modules

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.dagger.NetworkModule
import com.solrito.commentsoldkit.databinding.FragmentDeleteProfileDialogBinding
import com.solrito.commentsoldkit.databinding.FragmentProfileBinding
import com.solrito.commentsoldkit.databinding.FragmentSmsBottomSheetBinding
import com.solrito.commentsoldkit.databinding.FragmentUpdatePasswordBinding
import com.solrito.commentsoldkit.modules.debugfeatureflag.DebugActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer
import shopserver.shoppers

// The profile tab of MainActivity, signed in as a shopper of the shop-server stand-in
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * The app's own storage, used to plant the jwt before launch and to check what logout clears.
     */
    private val storage = NetworkModule.provideDataStorage(RuntimeEnvironment.getApplication())
    private lateinit var token: String
    private lateinit var activity: MainActivity
    private lateinit var binding: FragmentProfileBinding

    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val current: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!
    /**
     * Reads the server's record for the token each time, so every assert sees the latest save; the
     * !! fails once the profile has been deleted.
     */
    private val saved get() = shop.server.shoppers.profile(token)!!

    @Before
    fun openProfileTab() {
        // The token returned by signUp identifies this shopper in both the app and the server's
        // profile lookups.
        token = shop.server.shoppers.signUp("Ann", "Lee", "ann@shop.test", "5551234567", "secret123")
        // Stored before the activity is built, so the app starts signed in and loads this profile.
        storage.setString("jwt", token)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Choosing the bottom-navigation item navigates to the profile destination, the same as a
        // tap.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.profileFragment
        // Waits on the loaded first name and not just on the fragment, because the form fills only
        // after the profile request returns.
        shop.await { (current as? ProfileFragment)?.view?.let { FragmentProfileBinding.bind(it).profileFirstNameTextField.text.toString() } == "Ann" }
        binding = FragmentProfileBinding.bind(current.requireView())
    }

    @Test
    fun showsAndUpdatesTheProfile() {
        assertEquals("ann@shop.test", binding.profileEmailTextField.text.toString())
        binding.profileFirstNameTextField.setText("Anna")
        binding.profileEmailTextField.setText("anna@shop.test")
        binding.profileUpdateButton.performClick()
        // The toast shows that the update request completed, so the server's record can be checked
        // after it.
        shop.await { ShadowToast.getTextOfLatestToast() == "Profile updated" }
        assertEquals("Anna", saved["first_name"].asString)
        assertEquals("anna@shop.test", saved["email"].asString)
        // The test expects the update button to be disabled again once the save has gone through.
        assertFalse(binding.profileUpdateButton.isEnabled)
    }

    @Test
    fun emailOptInSavesAndSmsOptInAsksFirst() {
        binding.profileEmailOptinSwitch.performClick()
        // The email switch saves at once, without asking.
        shop.await { saved["email_opt_in"].asBoolean }
        binding.profileSmsOptinSwitch.performClick()
        ShadowLooper.idleMainLooper()
        // The SMS switch saves nothing until the bottom sheet is accepted, so the server still
        // holds JSON null.
        assertTrue(saved["sms_opt_in"].isJsonNull)
        val sheet = current.childFragmentManager.findFragmentByTag("SMS Bottom Sheet")!!
        FragmentSmsBottomSheetBinding.bind(sheet.requireView()).smsSheetAcceptButton.performClick()
        shop.await { !saved["sms_opt_in"].isJsonNull }
        // Accepting stores "pending" and not a plain true, and the switch then shows as on.
        assertEquals("pending", saved["sms_opt_in"].asString)
        assertTrue(binding.profileSmsOptinSwitch.isChecked)
    }

    @Test
    fun changePasswordOpensItsScreen() {
        binding.profilePasswordChangeButton.performClick()
        ShadowLooper.idleMainLooper()
        // The click navigates inside the same nav graph to the password screen.
        assertEquals(R.id.updatePasswordFragment, navHost.navController.currentDestination?.id)
        val password = FragmentUpdatePasswordBinding.bind(current.requireView())
        password.updatePasswordCurrentTextField.setText("secret123")
        password.updatePasswordNewTextField.setText("new-secret-1")
        password.updatePasswordSaveButton.performClick()
        // Returning to the profile destination means the save succeeded, after which the server
        // holds the new password.
        shop.await { navHost.navController.currentDestination?.id == R.id.profileFragment }
        assertEquals("new-secret-1", shop.server.shoppers.password(token))
    }

    // Deletes the profile by its slider; the debug build (app name CSKit) then asks whether to keep the debug shop settings
    private fun deleteProfile(): AlertDialog {
        // The button only opens the confirmation dialog, as the assert that follows shows the
        // profile still exists.
        binding.profileDeleteButton.performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(shop.server.shoppers.profile(token))
        val dialog = current.childFragmentManager.findFragmentByTag("Delete Profile")!!
        val slider = FragmentDeleteProfileDialogBinding.bind(dialog.requireView()).deleteProfileSlideToUnlock
        // One shared down time for both events, and an up event 100 ms later at the slider's full
        // width, which counts as a completed slide.
        val time = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 10f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, slider.width.toFloat(), 10f, 0))
        // Waits for both effects of the slide: the server has dropped the profile, and the
        // keep-settings alert is showing.
        shop.await { shop.server.shoppers.profile(token) == null && ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun deleteAsksThenDeletesAndLogsOut() {
        // The positive button logs out fully.
        deleteProfile().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Logging out fully clears SHOW_DEBUG, so the next launch does not open the debug screen.
        assertFalse(storage.getBoolean("SHOW_DEBUG", true))
        // The test expects the jwt to read back as "notSet" once it has been cleared.
        assertEquals("notSet", storage.getString("jwt"))
        assertTrue(activity.isFinishing)
        // Logout finishes this activity and starts a fresh MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun pickSettingsAtLogoutShowsTheDebugShopConfigWhoseServerTheRestartedAppCalls() {
        // A second server with its own request log, so the restarted app's calls can be told apart
        // from calls to the rule's server.
        val other = ShopServer().start()
        // The negative button keeps the debug settings, so the MainActivity started next opens
        // DebugActivity.
        deleteProfile().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Builds the restarted MainActivity from the intent the logout started, and it in turn
        // starts DebugActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The debug screen is prefilled with the server URL the app was using.
        assertEquals(shop.server.baseUrl, debug.requireViewById<EditText>(R.id.debug_server_url).text.toString())
        debug.requireViewById<EditText>(R.id.debug_server_url).setText(other.baseUrl)
        debug.requireViewById<EditText>(R.id.debug_shop_api_name).setText("othershop")
        // Start app saves the typed URL and shop name, then finishes DebugActivity and starts
        // MainActivity again.
        debug.requireViewById<Button>(R.id.debug_start_app).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(debug.isFinishing)
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(debug).nextStartedActivity).setup()
        // The restarted app's config request reaches the second server and carries the typed shop
        // name in its x-shop header.
        shop.await { other.received.any { it.path.joinToString("/") == "api/app/config" && it.headers["x-shop"] == "othershop" } }
        // Stops the second server here, because the rule only manages its own.
        other.stop()
    }
}
