/*
 * Builds the navigation actions the popclips screen can take, each returned as a NavDirections
 * that the caller hands to its navigation controller. Every method forwards its arguments, in the
 * same order, to the same-named method of NavMajorDirections and adds no logic of its own. The
 * only thing this layer can change is the default values it applies before forwarding.
 */
package com.solrito.commentsoldkit.modules.popclips

import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.NavMajorDirections
import com.solrito.commentsoldkit.entities.CSFeedProduct
import com.solrito.commentsoldkit.entities.CSMenuDestination
import com.solrito.commentsoldkit.entities.CSSelectedFilterOptions
import com.solrito.commentsoldkit.utils.CSTransitionSource

/**
 * The private constructor blocks instances, so the actions are reached only through the companion
 * object, as in PopClipsFragmentDirections.openSettingsFragment().
 */
class PopClipsFragmentDirections private constructor() {
    companion object {
        /**
         * Omitted arguments become empty strings, not null, but both parameters stay nullable, so
         * a caller can still pass null explicitly.
         */
        fun showPayloadFragment(
            title: String? = "",
            content: String? = ""
        ): NavDirections =
            NavMajorDirections.showPayloadFragment(title, content)

        fun openSettingsFragment(): NavDirections =
            NavMajorDirections.openSettingsFragment()

        /**
         * fromLocation must always be given; showContinue is false unless the caller asks for it.
         */
        fun displaySignInSheet(
            fromLocation: String,
            showContinue: Boolean = false
        ): NavDirections =
            NavMajorDirections.displaySignInSheet(fromLocation, showContinue)

        fun displaySearchResultsFragment(query: String?): NavDirections =
            NavMajorDirections.displaySearchResultsFragment(query)

        /**
         * position defaults to -1 and navFeatureMenu to false, while withToolbar has no default
         * here. This differs from cmsFragmentToCategoryFragment, where withToolbar defaults to
         * true.
         */
        fun navigateToFeatureCollection(
            title: String?,
            withToolbar: Boolean,
            destination: CSMenuDestination?,
            comingFrom: CSTransitionSource,
            position: Int = -1,
            navFeatureMenu: Boolean = false
        ): NavDirections =
            NavMajorDirections.navigateToFeatureCollection(
                title,
                withToolbar,
                destination,
                comingFrom,
                position,
                navFeatureMenu
            )

        fun navigateToFeatureCMSPage(
            destination: CSMenuDestination?,
            comingFrom: CSTransitionSource
        ): NavDirections = NavMajorDirections.navigateToFeatureCMSPage(destination, comingFrom)

        fun displayMenuPage(comingFrom: CSTransitionSource): NavDirections =
            NavMajorDirections.displayMenuPage(comingFrom)

        /**
         * Unlike navigateToFeatureCollection, destination is non-null here, so a caller holding a
         * nullable CSMenuDestination must resolve it first.
         */
        fun cmsFragmentToCategoryFragment(
            title: String?,
            destination: CSMenuDestination,
            comingFrom: CSTransitionSource,
            withToolbar: Boolean = true,
            position: Int = -1,
            navFeatureMenu: Boolean = false
        ): NavDirections =
            NavMajorDirections.cmsFragmentToCategoryFragment(
                title,
                destination,
                comingFrom,
                withToolbar,
                position,
                navFeatureMenu
            )

        fun cmsFragmentToCmsPageFragment(
            destination: CSMenuDestination,
            comingFrom: CSTransitionSource
        ): NavDirections =
            NavMajorDirections.cmsFragmentToCmsPageFragment(destination,comingFrom)

        /**
         * Only isMain has a default (false); the product may be null.
         */
        fun displayWaitlistAuthSheet(
            isAuth: Boolean,
            waitlistId: Int,
            title: String,
            maxHeight: Boolean,
            toolbarRequired: Boolean,
            product: CSFeedProduct?,
            isMain: Boolean = false
        ): NavDirections = NavMajorDirections.displayWaitlistAuthSheet(
            isAuth,
            waitlistId,
            title,
            maxHeight,
            toolbarRequired,
            product,
            isMain
        )

        /**
         * None of the five parameters has a default, so a caller with no filters, collection,
         * category or search term must pass null for each.
         */
        fun filterOptionsSheet(
            selectedFilters: CSSelectedFilterOptions?,
            collectionId: String?,
            categoryId: String?,
            searchTerm: String?,
            comingFrom: CSTransitionSource
        ): NavDirections = NavMajorDirections.filterOptionsSheet(selectedFilters,collectionId,categoryId,searchTerm,comingFrom)
    }
}
