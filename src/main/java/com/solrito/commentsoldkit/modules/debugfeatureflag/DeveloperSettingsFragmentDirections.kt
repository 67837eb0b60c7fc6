/*
 * Builds navigation actions for the developer settings screen by delegating each call to
 * NavBagDirections, which returns the NavDirections.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.NavBagDirections

/**
 * The private constructor blocks instances, so callers use only the companion functions.
 */
class DeveloperSettingsFragmentDirections private constructor() {
    companion object {
        fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections = NavBagDirections.showPayloadFragment(title, content)

        fun openSettingsFragment(): NavDirections = NavBagDirections.openSettingsFragment()

        /**
         * Omitted arguments forward -1 and an empty title unchanged.
         */
        fun openShippingOptionsFragment(shipmentId: Int = -1, shipmentTitle: String = ""): NavDirections = NavBagDirections.openShippingOptionsFragment(shipmentId, shipmentTitle)
    }
}
