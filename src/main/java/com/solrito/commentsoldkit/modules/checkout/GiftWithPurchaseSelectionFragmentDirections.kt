/*
 * Exposes the navigation actions available from the gift-with-purchase selection screen, each
 * delegating to NavBagDirections with its arguments unchanged.
 */
package com.solrito.commentsoldkit.modules.checkout

import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.NavBagDirections

public class GiftWithPurchaseSelectionFragmentDirections private constructor() {
  public companion object {
    /**
     * Both strings accept null and default to empty, and they are passed through as given.
     */
    public fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections =
        NavBagDirections.showPayloadFragment(title, content)

    public fun openSettingsFragment(): NavDirections = NavBagDirections.openSettingsFragment()

    public fun openShippingOptionsFragment(shipmentId: Int = -1, shipmentTitle: String = ""):
        NavDirections = NavBagDirections.openShippingOptionsFragment(shipmentId, shipmentTitle)
  }
}
