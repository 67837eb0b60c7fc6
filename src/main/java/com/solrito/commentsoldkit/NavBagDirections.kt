/*
 * Builds the navigation requests for the bag screens. Each companion factory returns a
 * NavDirections that pairs a fixed action id with a Bundle of that action's arguments. Actions
 * with no arguments use ActionOnlyNavDirections, whose Bundle is empty.
 */
package com.solrito.commentsoldkit

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import kotlin.Int
import kotlin.String

public class NavBagDirections private constructor() {
  /**
   * As a data class, two requests with the same title and content compare equal. The getter below
   * builds a new Bundle on every read, so editing a returned Bundle leaves the request unchanged.
   */
  private data class ShowPayloadFragment(
    public val title: String? = "",
    public val content: String? = "",
  ) : NavDirections {
    public override val actionId: Int = R.id.showPayloadFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        return result
      }
  }

  private data class OpenShippingOptionsFragment(
    public val shipmentId: Int = -1,
    public val shipmentTitle: String = "",
  ) : NavDirections {
    public override val actionId: Int = R.id.openShippingOptionsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // shipmentId defaults to -1 in both the constructor and the factory, so a caller that
        // omits it sends -1.
        result.putInt("shipmentId", this.shipmentId)
        result.putString("shipmentTitle", this.shipmentTitle)
        return result
      }
  }

  public companion object {
    public fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections =
        ShowPayloadFragment(title, content)

    public fun openSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.openSettingsFragment)

    public fun openShippingOptionsFragment(shipmentId: Int = -1, shipmentTitle: String = ""):
        NavDirections = OpenShippingOptionsFragment(shipmentId, shipmentTitle)
  }
}
