/*
 * Provides the shopping cart screen's navigation actions by passing each call straight to the
 * matching NavBagDirections action; the private constructor leaves only the companion functions
 * for callers.
 */
package com.solrito.commentsoldkit.modules.checkout.shoppingcart

import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.NavBagDirections

class ShoppingCartFragmentDirections private constructor() {
    companion object {

        fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections =
            NavBagDirections.showPayloadFragment(title, content)

        fun openSettingsFragment(): NavDirections =
            NavBagDirections.openSettingsFragment()

        /**
         * With no arguments, a shipment id of -1 and an empty title are passed on unchanged.
         */
        fun openShippingOptionsFragment(shipmentId: Int = -1, shipmentTitle: String = ""): NavDirections =
            NavBagDirections.openShippingOptionsFragment(shipmentId, shipmentTitle)

    }
}
