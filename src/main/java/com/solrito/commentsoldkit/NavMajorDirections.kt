/*
 * Builds the navigation requests for the main graph. Each private data class stores one action's
 * arguments, and its arguments getter turns them into a fresh Bundle on every read. The
 * companion's factories create these classes and hand them out typed only as NavDirections.
 * Arguments of app types (menu destination, transition source, feed product, selected filters) are
 * tested at run time for Parcelable or Serializable and stored the matching way. A type that is
 * neither makes the getter throw UnsupportedOperationException when the arguments are read, not
 * when the request is built.
 */
package com.solrito.commentsoldkit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.utils.CSTransitionSource
import java.io.Serializable

/**
 * The private constructor stops callers from making instances, so the class acts only as a holder
 * for the companion factories.
 */
class NavMajorDirections private constructor() {
    /**
     * Title and content are nullable and default to an empty string. A null is still written under
     * its key, as a null string.
     */
    private data class ShowPayloadFragment(
        val title: String? = "",
        val content: String? = ""
    ) : NavDirections {
        override val actionId: Int = R.id.showPayloadFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("title", this.title)
                result.putString("content", this.content)
                return result
            }
    }

    /**
     * fromLocation has no default, so every sign-in request must say where it came from;
     * showContinue is false unless given.
     */
    private data class DisplaySignInSheet(
        val fromLocation: String,
        val showContinue: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.displaySignInSheet

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("fromLocation", this.fromLocation)
                result.putBoolean("showContinue", this.showContinue)
                return result
            }
    }

    /**
     * query has no default but may be null; a null query still produces a "query" key whose value
     * is null.
     */
    private data class DisplaySearchResultsFragment(
        val query: String?
    ) : NavDirections {
        override val actionId: Int = R.id.displaySearchResultsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("query", this.query)
                return result
            }
    }

    /**
     * destination may be null here, while comingFrom may not. position defaults to -1 and
     * navFeatureMenu to false when the caller leaves them out.
     */
    private data class NavigateToFeatureCollection(
        val title: String?,
        val withToolbar: Boolean,
        val destination: CSMenuDestination?,
        val comingFrom: CSTransitionSource,
        val position: Int = -1,
        val navFeatureMenu: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToFeatureCollection

        override val arguments: Bundle
            /**
             * The suppression covers the casts below, which the type checker cannot prove. Each
             * cast runs only in the branch whose isAssignableFrom test passed for that type.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("title", this.title)
                result.putBoolean("withToolbar", this.withToolbar)
                // isAssignableFrom tests the declared class, not the value, so every call takes
                // the same branch. A null destination passes through the nullable cast and is
                // stored as null under "destination".
                if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putParcelable("destination", this.destination as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putSerializable("destination", this.destination as Serializable?)
                } else {
                    // Although the message mentions Enum, an enum type reaches the Serializable
                    // branch above, because Java enums implement Serializable.
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Parcelable is tested before Serializable, so a type that implements both is
                // always stored with putParcelable. comingFrom is non-null, so it is cast to the
                // non-null type.
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // With the default of -1, the Bundle holds -1 under "position" rather than leaving
                // the key out.
                result.putInt("position", this.position)
                result.putBoolean("navFeatureMenu", this.navFeatureMenu)
                return result
            }
    }

    /**
     * Carries only the destination and its source; the destination may be null, as in the feature
     * collection action.
     */
    private data class NavigateToFeatureCMSPage(
        val destination: CSMenuDestination?,
        val comingFrom: CSTransitionSource
    ) : NavDirections {
        override val actionId: Int = R.id.navigateToFeatureCMSPage

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putParcelable("destination", this.destination as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putSerializable("destination", this.destination as Serializable?)
                } else {
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * The only argument is the transition source, stored by the same Parcelable-or-Serializable
     * test.
     */
    private data class DisplayMenuPage(
        val comingFrom: CSTransitionSource
    ) : NavDirections {
        override val actionId: Int = R.id.displayMenuPage

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Unlike the feature collection action, destination must be non-null here and withToolbar
     * defaults to true, not required. Bundle keys are read by name, so writing them in a different
     * order changes nothing.
     */
    private data class CmsFragmentToCategoryFragment(
        val title: String?,
        val destination: CSMenuDestination,
        val comingFrom: CSTransitionSource,
        val withToolbar: Boolean = true,
        val position: Int = -1,
        val navFeatureMenu: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.cmsFragmentToCategoryFragment

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("title", this.title)
                if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    // The cast is to the non-null Parcelable because destination cannot be null in
                    // this class.
                    result.putParcelable("destination", this.destination as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putSerializable("destination", this.destination as Serializable)
                } else {
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("withToolbar", this.withToolbar)
                result.putInt("position", this.position)
                result.putBoolean("navFeatureMenu", this.navFeatureMenu)
                return result
            }
    }

    /**
     * Takes the same two arguments as the feature CMS page action but with a non-null destination
     * and a different action id.
     */
    private data class CmsFragmentToCmsPageFragment(
        val destination: CSMenuDestination,
        val comingFrom: CSTransitionSource
    ) : NavDirections {
        override val actionId: Int = R.id.cmsFragmentToCmsPageFragment

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putParcelable("destination", this.destination as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSMenuDestination::class.java)) {
                    result.putSerializable("destination", this.destination as Serializable)
                } else {
                    throw UnsupportedOperationException(CSMenuDestination::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Six values are required. product may be null, and isMain defaults to false.
     */
    private data class DisplayWaitlistAuthSheet(
        val isAuth: Boolean,
        val waitlistId: Int,
        val title: String,
        val maxHeight: Boolean,
        val toolbarRequired: Boolean,
        val product: CSFeedProduct?,
        val isMain: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.displayWaitlistAuthSheet

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putBoolean("isAuth", this.isAuth)
                result.putInt("waitlistId", this.waitlistId)
                result.putString("title", this.title)
                result.putBoolean("maxHeight", this.maxHeight)
                result.putBoolean("toolbarRequired", this.toolbarRequired)
                // The product goes through the same Parcelable-then-Serializable test as the menu
                // types, under the key "product". A null product is stored as null.
                if (Parcelable::class.java.isAssignableFrom(CSFeedProduct::class.java)) {
                    result.putParcelable("product", this.product as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(CSFeedProduct::class.java)) {
                    result.putSerializable("product", this.product as Serializable?)
                } else {
                    throw UnsupportedOperationException(CSFeedProduct::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("isMain", this.isMain)
                return result
            }
    }

    /**
     * The selected filters and the three ids may each be null; only comingFrom is required.
     */
    private data class FilterOptionsSheet(
        val selectedFilters: CSSelectedFilterOptions?,
        val collectionId: String?,
        val categoryId: String?,
        val searchTerm: String?,
        val comingFrom: CSTransitionSource
    ) : NavDirections {
        override val actionId: Int = R.id.filterOptionsSheet

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // A null selectedFilters still takes the branch chosen by its class and is stored
                // as a null value.
                if (Parcelable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
                    result.putParcelable("selectedFilters", this.selectedFilters as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(CSSelectedFilterOptions::class.java)) {
                    result.putSerializable("selectedFilters", this.selectedFilters as Serializable?)
                } else {
                    throw UnsupportedOperationException(CSSelectedFilterOptions::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString("collectionId", this.collectionId)
                result.putString("categoryId", this.categoryId)
                result.putString("searchTerm", this.searchTerm)
                if (Parcelable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putParcelable("comingFrom", this.comingFrom as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CSTransitionSource::class.java)) {
                    result.putSerializable("comingFrom", this.comingFrom as Serializable)
                } else {
                    throw UnsupportedOperationException(CSTransitionSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    /**
     * Each factory passes its parameters unchanged to the matching private class. The defaults
     * here repeat the constructor defaults, so leaving a parameter out gives the same Bundle
     * either way.
     */
    companion object {
        fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections = ShowPayloadFragment(title, content)

        /**
         * Uses the same action id as the bag graph's settings action and carries an empty Bundle.
         */
        fun openSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.openSettingsFragment)

        fun displaySignInSheet(fromLocation: String, showContinue: Boolean = false): NavDirections =
            DisplaySignInSheet(fromLocation, showContinue)

        /**
         * Passing null still yields a request; the receiving screen gets a null query.
         */
        fun displaySearchResultsFragment(query: String?): NavDirections = DisplaySearchResultsFragment(query)

        /**
         * Only title, withToolbar, destination and comingFrom must be given. For example,
         * navigateToFeatureCollection(t, true, d, s) produces position -1 and navFeatureMenu
         * false.
         */
        fun navigateToFeatureCollection(
            title: String?,
            withToolbar: Boolean,
            destination: CSMenuDestination?,
            comingFrom: CSTransitionSource,
            position: Int = -1,
            navFeatureMenu: Boolean = false
        ): NavDirections = NavigateToFeatureCollection(title, withToolbar, destination, comingFrom, position, navFeatureMenu)

        fun navigateToFeatureCMSPage(destination: CSMenuDestination?, comingFrom: CSTransitionSource): NavDirections =
            NavigateToFeatureCMSPage(destination, comingFrom)

        fun displayMenuPage(comingFrom: CSTransitionSource): NavDirections = DisplayMenuPage(comingFrom)

        /**
         * withToolbar comes after comingFrom here, in a different position than in
         * navigateToFeatureCollection, so positional calls are not interchangeable between the
         * two.
         */
        fun cmsFragmentToCategoryFragment(
            title: String?,
            destination: CSMenuDestination,
            comingFrom: CSTransitionSource,
            withToolbar: Boolean = true,
            position: Int = -1,
            navFeatureMenu: Boolean = false
        ): NavDirections = CmsFragmentToCategoryFragment(title, destination, comingFrom, withToolbar, position, navFeatureMenu)

        fun cmsFragmentToCmsPageFragment(destination: CSMenuDestination, comingFrom: CSTransitionSource): NavDirections =
            CmsFragmentToCmsPageFragment(destination, comingFrom)

        /**
         * The four booleans sit in the order isAuth, maxHeight, toolbarRequired, isMain. Named
         * arguments avoid swapping them by accident.
         */
        fun displayWaitlistAuthSheet(
            isAuth: Boolean,
            waitlistId: Int,
            title: String,
            maxHeight: Boolean,
            toolbarRequired: Boolean,
            product: CSFeedProduct?,
            isMain: Boolean = false
        ): NavDirections = DisplayWaitlistAuthSheet(isAuth, waitlistId, title, maxHeight, toolbarRequired, product, isMain)

        /**
         * All four filter inputs are passed through as given; nothing here checks that at least
         * one of them is set.
         */
        fun filterOptionsSheet(
            selectedFilters: CSSelectedFilterOptions?,
            collectionId: String?,
            categoryId: String?,
            searchTerm: String?,
            comingFrom: CSTransitionSource
        ): NavDirections = FilterOptionsSheet(selectedFilters, collectionId, categoryId, searchTerm, comingFrom)
    }
}
