/*
 * Carries an optional integer product id stored under the key "product_id", which differs from the
 * property name productId. Both readers return -1 when the key is absent, which matches the
 * constructor default.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class GiftWithPurchaseSelectionFragmentArgs(
  public val productId: Int = -1,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("product_id", this.productId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["product_id"] = this.productId
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): GiftWithPurchaseSelectionFragmentArgs {
      bundle.setClassLoader(GiftWithPurchaseSelectionFragmentArgs::class.java.classLoader)
      val __productId : Int
      // Checks the key first, so a missing key gives -1 rather than the 0 that getInt returns by
      // default.
      if (bundle.containsKey("product_id")) {
        __productId = bundle.getInt("product_id")
      } else {
        __productId = -1
      }
      return GiftWithPurchaseSelectionFragmentArgs(__productId)
    }

    @JvmStatic
    public
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GiftWithPurchaseSelectionFragmentArgs {
      val __productId : Int?
      if (savedStateHandle.contains("product_id")) {
        __productId = savedStateHandle["product_id"]
        // A stored null is rejected here, while a missing key falls through to -1.
        if (__productId == null) {
          throw IllegalArgumentException("Argument \"product_id\" of type integer does not support null values")
        }
      } else {
        __productId = -1
      }
      return GiftWithPurchaseSelectionFragmentArgs(__productId)
    }
  }
}
