/*
 * Builds the NavDirections that the checkout screen passes to navigate: each companion function
 * pairs an action id from R.id with a Bundle of the destination's arguments. Actions with
 * arguments get a private data class whose arguments getter builds a fresh Bundle on each read,
 * under the keys the destination reads. Actions without arguments use ActionOnlyNavDirections. The
 * last three functions forward to NavBagDirections, so graph-wide actions are reachable from here
 * with the same defaults.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.NavBagDirections
import com.solrito.commentsoldkit.R
import kotlin.Boolean
import kotlin.Int
import kotlin.String

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
public class CheckoutFragmentDirections private constructor() {
  /**
   * couponName may be null; putString then stores null, and CouponCodeFragment hides its remove
   * button.
   */
  private data class CheckoutFragmentToCouponCodeFragment(
    public val couponName: String?,
  ) : NavDirections {
    public override val actionId: Int = R.id.checkoutFragmentToCouponCodeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("couponName", this.couponName)
        return result
      }
  }

  /**
   * productId defaults to -1 and is stored under "product_id", not under the property name;
   * GiftWithPurchaseSelectionFragment reads it through its generated args.
   */
  private data class CheckoutFragmentToGiftWithPurchaseSelectionFragment(
    public val productId: Int = -1,
  ) : NavDirections {
    public override val actionId: Int = R.id.checkoutFragmentToGiftWithPurchaseSelectionFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("product_id", this.productId)
        return result
      }
  }

  /**
   * Both flags default to false, so a caller that omits them gets the plain address screen.
   */
  private data class CheckoutFragmentToAddressChangeFragment(
    public val hideToolbar: Boolean = false,
    public val isDropShip: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.checkoutFragmentToAddressChangeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("hideToolbar", this.hideToolbar)
        result.putBoolean("isDropShip", this.isDropShip)
        return result
      }
  }

  /**
   * finalAmount has no default and travels as text, so the caller must format the amount before
   * navigating.
   */
  private data class CheckoutFragmentToChangePaymentInfoFragment(
    public val finalAmount: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.checkoutFragmentToChangePaymentInfoFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("finalAmount", this.finalAmount)
        return result
      }
  }

  /**
   * The default is the text "null", not a null reference, so the destination always receives a
   * string under informationUrl.
   */
  private data class ActionCheckoutFragmentToDeliveryGuaranteeBottomSheetFragment(
    public val informationUrl: String = "null",
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_checkoutFragment_to_deliveryGuaranteeBottomSheetFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("informationUrl", this.informationUrl)
        return result
      }
  }

  /**
   * The defaults here repeat the data classes' defaults, so callers may omit the same arguments.
   */
  public companion object {
    public fun checkoutFragmentToCouponCodeFragment(couponName: String?): NavDirections =
        CheckoutFragmentToCouponCodeFragment(couponName)

    public fun checkoutFragmentToSecondaryOfferFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.checkoutFragmentToSecondaryOfferFragment)

    public fun checkoutFragmentToPostCheckoutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.checkoutFragmentToPostCheckoutFragment)

    public fun checkoutFragmentToShoppingCartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.checkoutFragmentToShoppingCartFragment)

    public fun checkoutFragmentToGiftWithPurchaseSelectionFragment(productId: Int = -1):
        NavDirections = CheckoutFragmentToGiftWithPurchaseSelectionFragment(productId)

    public fun checkoutFragmentToAddressChangeFragment(hideToolbar: Boolean = false,
        isDropShip: Boolean = false): NavDirections =
        CheckoutFragmentToAddressChangeFragment(hideToolbar, isDropShip)

    public fun checkoutFragmentToContactFormFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.checkoutFragmentToContactFormFragment)

    public fun checkoutFragmentToChangePaymentInfoFragment(finalAmount: String): NavDirections =
        CheckoutFragmentToChangePaymentInfoFragment(finalAmount)

    public fun checkoutFragmentToOrderNotesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.checkoutFragmentToOrderNotesFragment)

    public fun actionCheckoutFragmentToDeliveryGuaranteeBottomSheetFragment(informationUrl: String =
        "null"): NavDirections = ActionCheckoutFragmentToDeliveryGuaranteeBottomSheetFragment(informationUrl)

    /**
     * title and content default to empty strings but may also be passed as null.
     */
    public fun showPayloadFragment(title: String? = "", content: String? = ""): NavDirections =
        NavBagDirections.showPayloadFragment(title, content)

    public fun openSettingsFragment(): NavDirections = NavBagDirections.openSettingsFragment()

    /**
     * shipmentId defaults to -1 and shipmentTitle to an empty string.
     */
    public fun openShippingOptionsFragment(shipmentId: Int = -1, shipmentTitle: String = ""):
        NavDirections = NavBagDirections.openShippingOptionsFragment(shipmentId, shipmentTitle)
  }
}
