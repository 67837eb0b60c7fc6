/*
 * Drives MainActivity under Robolectric against ShopServerRule's server to check the developer
 * tools reached from the settings list: JSON payload screens for the app config and the cart, the
 * feature-flag override screen, and the debug shop config kept in storage. The @Before step seeds
 * a pop-clips flag into the server's app config, launches MainActivity, and waits until that
 * config has loaded and a guest session is stored, so every test starts from that state. Tests
 * read the shown screen through navHost and current, which look up the nav host's primary fragment
 * again on each access. They run the main looper after each click so that navigation commits
 * before any view is bound. openSettings, used by other tests in the package too, opens the
 * settings list from the toolbar menu.
 */
package com.solrito.commentsoldkit.modules

import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.gson.JsonObject
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.dagger.NetworkModule
import com.solrito.commentsoldkit.databinding.FragmentFeatureFlagBinding
import com.solrito.commentsoldkit.databinding.FragmentShowJsonPayloadBinding
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSCustomConfig
import com.solrito.commentsoldkit.modules.debugfeatureflag.DebugViewModel
import com.solrito.commentsoldkit.modules.debugfeatureflag.DeveloperSettingsFragment
import com.solrito.commentsoldkit.modules.checkout.Bag
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.product.openProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

// Developer settings with the JSON payload viewer, feature-flag overrides and the debug shop config
@RunWith(RobolectricTestRunner::class)
class DeveloperToolsTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * The same data storage the app reads and writes, so tests can check flags, the guest mode and
     * the debug config that the app persisted.
     */
    private val storage = NetworkModule.provideDataStorage(RuntimeEnvironment.getApplication())
    private lateinit var activity: MainActivity

    /**
     * Getters rather than stored values, because each navigation replaces the primary fragment and
     * a cached reference would point at a screen that is gone.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val current: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun start() {
        // Added before the activity is built so the first config load already carries the flag;
        // featureFlagOverridesSaveAndReset later reads it back as "Default: true".
        shop.server.appConfig.add("feature_flags", JsonObject().apply { addProperty("mobile_app_pop_clips_enabled", true) })
        // setup() takes the activity to resumed, which starts the config load that the next line
        // waits for.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // a new shopper's start: the app config, and a guest session
        shop.await { activity.settingsManager.appConfig.featureFlags != null && storage.getBoolean("PREFERENCE_IS_GUEST_MODE") }
    }

    /**
     * Clicks a preference on the developer settings list, idles the looper so the navigation to
     * the payload screen commits, then binds the new primary fragment's view, so the caller must
     * already be on that list.
     */
    private fun openPayload(key: String): FragmentShowJsonPayloadBinding {
        (current as PreferenceFragmentCompat).findPreference<Preference>(key)!!.performClick()
        ShadowLooper.idleMainLooper()
        return FragmentShowJsonPayloadBinding.bind(current.requireView())
    }

    @Test
    fun developerSettingsFromTheSettingsListShowTheAppConfigAndTheBagsCart() {
        // A signed-in shopper with Blue Dress in the cart, so the cart payload has a product to
        // show; bag.open() stores the app config the way an earlier launch would.
        val bag = Bag(shop)
        bag.stock(1, "Blue Dress", 30.0, "Blue" to "M")
        bag.signIn()
        bag.putInBag(1)
        bag.open()
        // Position 1 of the settings list opens the developer settings; openPayload casts the next
        // screen to PreferenceFragmentCompat and fails if the row leads elsewhere.
        activity.openSettings().performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        val appConfig = openPayload(DeveloperSettingsFragment.APP_CONFIG_PREFERENCE_KEY)
        assertEquals("App Config", appConfig.jsonPayloadToolbar.title)
        // Matches one key-value pair of the server's config exactly as the payload screen prints
        // it.
        assertTrue(appConfig.jsonPayloadText.text.contains("\"tint\": \"#D81B60\""))
        // Returns to the developer settings list so the cart preference can be clicked from there.
        navHost.navController.navigateUp()
        ShadowLooper.idleMainLooper()
        assertTrue(openPayload(DeveloperSettingsFragment.CART_API_PREFERENCE_KEY).jsonPayloadText.text.contains("\"product_name\": \"Blue Dress\""))
    }

    @Test
    fun aPdpClipOverrideSavedFromTheSettingsListPlaysTheProductPagesClip() {
        // With no override saved, the flag reads false, as the "Default: false" label in
        // featureFlagOverridesSaveAndReset also expects.
        assertFalse(activity.settingsManager.showPDPClip())
        // Position 2 of the settings list opens the feature-flag screen.
        activity.openSettings().performItemClick(null, 2, 2)
        ShadowLooper.idleMainLooper()
        val flags = FragmentFeatureFlagBinding.bind(current.requireView())
        flags.featureFlagPdpClipSwitch.isChecked = true
        flags.fragmentFeatureSaveButton.performClick()
        // Opening a product page after the save shows that the override is read by the product
        // screen and not only stored; the wait passes once that page has created its video player
        // helper.
        val page = shop.openProduct(ProductActivity.newInstance(activity, "1", "Feed"))
        shop.await { page.exoPlayerHelper != null }
    }

    @Test
    fun featureFlagOverridesSaveAndReset() {
        // Records where navigation starts, so the test can check that both Save and Default return
        // to this destination.
        val start = navHost.navController.currentDestination?.id
        // Navigates to the flag screen directly by id and binds it after the looper idles; it is
        // called once before Save and again before Default, because each button leaves the screen.
        fun open(): FragmentFeatureFlagBinding {
            navHost.navController.navigate(R.id.featureFlagFragment)
            ShadowLooper.idleMainLooper()
            return FragmentFeatureFlagBinding.bind(current.requireView())
        }
        val flags = open()
        assertEquals("Default: true", flags.featureFlagPopclipsDefault.text.toString())
        assertEquals("Default: false", flags.featureFlagPdpClipDefault.text.toString())
        flags.featureFlagPdpClipSwitch.isChecked = true
        flags.fragmentFeatureSaveButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(storage.getBoolean("feature_flag_pdp_clip_override"))
        assertEquals(start, navHost.navController.currentDestination?.id)
        // Default clears the override, so the stored value falls back to false.
        open().fragmentFeatureDefaultButton.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(storage.getBoolean("feature_flag_pdp_clip_override"))
        assertEquals(start, navHost.navController.currentDestination?.id)
    }

    @Test
    fun debugShopConfigSavesAndClearsTheStaticConfigTheNetworkLayerReads() {
        // The ViewModel is scoped to the activity, so it is the same instance the debug screens
        // would share.
        val debug = ViewModelProvider(activity)[DebugViewModel::class.java]
        // A custom config that points the network layer at this test's server; its shop API name
        // is then replaced by the typed "debugshop".
        debug.updateSelectedConfig(CSCustomConfig("othershop", "Other Shop", null, null, "", shop.server.baseUrl))
        debug.handleShopApiNameInput("debugshop")
        // Start app saves the config and asks for a restart, and the two asserts that follow check
        // both effects.
        debug.handleStartAppButtonClick()
        assertTrue(debug.currentState.triggerRestart)
        assertEquals("debugshop", storage.getConfigData()?.shopApiName)
        var loaded = false
        // A fresh config load made after the save, so the request it sends shows which shop name
        // the network layer now uses.
        activity.settingsManager.loadAppConfig(object : CSCallback<CSAppConfig> {
            override fun onSuccess(obj: CSAppConfig) { loaded = true }
            override fun onError(t: Throwable) {}
        })
        shop.await { loaded }
        // The last app-config request the server received carries the saved shop API name in its
        // x-shop header.
        assertEquals("debugshop", shop.server.received.last { it.path.joinToString("/") == "api/app/config" }.headers["x-shop"])
        // Cancel removes the saved config from storage.
        debug.handleCancelButtonClick()
        assertNull(storage.getConfigData())
    }
}

// The settings list, opened from MainActivity's toolbar menu
internal fun MainActivity.openSettings(): ListView {
    // Taps the toolbar's settings item the way a user would, and the looper idle lets the
    // navigation commit.
    requireViewById<Toolbar>(R.id.main_toolbar).menu.performIdentifierAction(R.id.main_settings, 0)
    ShadowLooper.idleMainLooper()
    val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    // The settings screen's root view is a ListView, so callers can use performItemClick with a
    // row position.
    return navHost.childFragmentManager.primaryNavigationFragment!!.requireView() as ListView
}
