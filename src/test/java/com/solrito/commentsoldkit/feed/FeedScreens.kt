package com.solrito.commentsoldkit.feed

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.modules.filter.FilterFragment
import com.solrito.commentsoldkit.modules.filter.FilterViewModel
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.utils.CSTransitionSource
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// MainActivity with the category / collection screen opened by navigation, as a shop menu entry opens it
internal fun openShopMenuEntry(destination: CSMenuDestination): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    navController.navigate(NavMajorDirections.navigateToFeatureCollection(null, true, destination, CSTransitionSource.SHOP))
    // Drains the navigation so the screen's views exist before the caller looks them up.
    ShadowLooper.idleMainLooper()
    return activity
}

// The filter sheet MainActivity shows, once it is up (its content composes on the next frame), with its view model
internal fun MainActivity.filterSheet(): Pair<FilterFragment, FilterViewModel> {
    // Advances the clock 100 ms so the sheet's first frame composes; a bare idle runs only tasks
    // that are already due.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    val sheet = supportFragmentManager.findFragmentByTag(FilterFragment.TAG) as FilterFragment
    // Keyed to the sheet, the provider returns the sheet's existing model rather than a new one.
    return sheet to ViewModelProvider(sheet)[FilterViewModel::class.java]
}

// What the sheet's apply button does: hands the picked filters to the screen and closes
internal fun FilterFragment.apply(filters: FilterViewModel) {
    // Throws if the sheet has no listener.
    listener!!.onFilterOptionsSelected(CSSelectedFilterOptions(filters.currentState.inStock, filters.currentState.selectedFilters.filters))
    // Allowing state loss lets the dismiss go through even after state has been saved.
    dismissAllowingStateLoss()
}
