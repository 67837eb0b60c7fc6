package com.solrito.commentsoldkit.modules.major

import android.os.Bundle
import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSLiveSaleStream
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.entities.CSStatusJWT
import com.solrito.commentsoldkit.modules.checkout.CheckoutActivity
import com.solrito.commentsoldkit.modules.debugfeatureflag.DebugActivity
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.filter.FilterFragmentArgs
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var settingsManager: CSSettingsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.main_toolbar))
        // "Pick settings" at logout: the debug shop config comes first
        if (dataStorage.getBoolean("SHOW_DEBUG")) startActivity(Intent(this, DebugActivity::class.java))
        settingsManager.loadAppConfig(object : CSCallback<CSAppConfig> {
            override fun onSuccess(obj: CSAppConfig) {}

            override fun onError(t: Throwable) {
                Log.w("MainActivity", "app config not loaded, keeping the stored one", t)
            }
        })
        // a shopper neither signed in nor a guest (new, or logged out) shops as a guest, with the shop's guest token
        if (dataStorage.getString("jwt") == "notSet" && !dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")) startGuestSession()
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        requireViewById<BottomNavigationView>(R.id.bottom_navigation).setOnItemSelectedListener { item -> showTab(item.itemId) }
        navController.addOnDestinationChangedListener { _, _, _ ->
            // a screen reached anew (not by going back) shows whether the shop is live now
            if (!viewModel.takeWasBackPressEvent()) updateIsLiveBanner()
        }
        requireViewById<View>(R.id.live_banner).setOnClickListener {
            startActivity(Intent(this, LiveSaleActivity::class.java).putExtra("coming_from", CSTransitionSource.BANNER))
        }
    }

    val viewModel: MainViewModel by viewModels()

    private fun startGuestSession() {
        serviceManager.makeRequest(false, service.deleteGuestToken(dataStorage.getString("fcm-deviceToken")), object : CSCallback<CSStatusJWT> {
            override fun onSuccess(obj: CSStatusJWT?) {
                dataStorage.setString("guest_jwt", obj?.jwt ?: return)
                dataStorage.setBoolean("PREFERENCE_IS_GUEST_MODE", true)
            }

            override fun onError(t: Throwable?) {
                Log.w("MainActivity", "no guest session", t)
            }
        })
    }

    // What a product page asked for as it closed (ProductViewModel's gotoIndex): 100 the bag, 1 the waitlist tab
    override fun onResume() {
        super.onResume()
        val gotoIndex = dataStorage.getInt("gotoIndex", -1)
        if (gotoIndex == 100 || gotoIndex == 1) dataStorage.setInt("gotoIndex", 0)
        if (gotoIndex == 100 && settingsManager.allowCheckout()) handleCartPress()
        if (gotoIndex == 1) goToTab(R.id.waitlistFeedFragment)
    }

    @Inject
    lateinit var service: CSService

    @Inject
    lateinit var serviceManager: CSServiceManager

    @Inject
    internal lateinit var freshpaintEventService: FreshpaintEventService

    private lateinit var navController: NavController

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    // The toolbar's Settings opens the settings screen
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.main_settings) return super.onOptionsItemSelected(item)
        navController.navigate(NavMajorDirections.openSettingsFragment())
        return true
    }

    // a tab whose screen is in nav_major opens from its root, once (as NavigationUI does it)
    private fun showTab(@IdRes tabId: Int): Boolean {
        if (navController.graph.findNode(tabId) == null) return false
        navController.navigate(tabId, null, NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(navController.graph.startDestinationId, false).build())
        return true
    }

    // The filter sheet for a category, a collection or (neither given) a query's products (all for none), answering to the listener
    fun showFilterBottomSheet(
        selectedCategoryID: String? = null,
        selectedCollectionID: String? = null,
        selectedFilterOptions: CSSelectedFilterOptions,
        source: CSTransitionSource,
        filterOptionsListener: FilterFragment.FilterOptionsListener,
        query: String = ""
    ) {
        val searchTerm = if (selectedCategoryID == null && selectedCollectionID == null) query else null
        FilterFragment().apply {
            arguments = FilterFragmentArgs(selectedFilterOptions, selectedCollectionID, selectedCategoryID, searchTerm, source).toBundle()
            listener = filterOptionsListener
        }.show(supportFragmentManager, FilterFragment.TAG)
    }

    // The banner above the screens while the shop streams a live sale
    fun updateIsLiveBanner() {
        serviceManager.makeRequest(false, service.liveSaleStream, object : CSCallback<CSLiveSaleStream> {
            override fun onSuccess(obj: CSLiveSaleStream?) {
                requireViewById<View>(R.id.live_banner).visibility = if (obj?.isStreamingNow == true) View.VISIBLE else View.GONE
            }

            override fun onError(t: Throwable?) {
                requireViewById<View>(R.id.live_banner).visibility = View.GONE
            }
        })
    }

    // The search, from the shop's screens: the search results are the target of displaySearchResultsFragment
    fun pressSearchClick() {
        freshpaintEventService.viewSearchShop()
        val directions = NavMajorDirections.displaySearchResultsFragment(null)
        if (navController.currentDestination?.getAction(directions.actionId) != null) {
            navController.navigate(directions)
        }
    }

    @Inject
    lateinit var dataStorage: DataStorage

    // Clears the shopper's session and starts the app shell again, signed out
    fun logout() {
        dataStorage.resetLogoutData()
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    // The bag
    fun handleCartPress() {
        startActivity(Intent(this, CheckoutActivity::class.java).putExtra("coming_from", CSTransitionSource.FEED))
    }

    // The waitlist's sheet of a product: its pre-authorization (isAuth) or its removal from the waitlist
    fun showWaitlistBottomSheet(isAuth: Boolean, waitlistID: Int, productName: String, maxHeight: Boolean,
                                toolbarRequired: Boolean, product: CSFeedProduct) {
        navController.navigate(
            NavMajorDirections.displayWaitlistAuthSheet(isAuth, waitlistID, productName, maxHeight, toolbarRequired, product, isMain = true)
        )
    }

    // Another tab, as if the shopper had picked it
    fun goToTab(@IdRes tabId: Int) {
        requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tabId
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    // A guest is asked to sign in, from the screen shown
    fun showSignInSheet() {
        navController.navigate(NavMajorDirections.displaySignInSheet(navController.currentDestination?.label?.toString().orEmpty()))
    }
}
