/*
 * Moves two boolean flags for an address-change screen between this data class and a Bundle or
 * SavedStateHandle, storing them under the keys "hideToolbar" and "isDropShip". The to- methods
 * always write both keys. The from- methods fall back to false for any missing key, so an empty
 * Bundle gives AddressChangeFragmentArgs(false, false).
 */
package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class AddressChangeFragmentArgs(
  public val hideToolbar: Boolean = false,
  public val isDropShip: Boolean = false,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("hideToolbar", this.hideToolbar)
    result.putBoolean("isDropShip", this.isDropShip)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["hideToolbar"] = this.hideToolbar
    result["isDropShip"] = this.isDropShip
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AddressChangeFragmentArgs {
      bundle.setClassLoader(AddressChangeFragmentArgs::class.java.classLoader)
      val __hideToolbar : Boolean
      // The key check is needed because getBoolean alone cannot tell an absent key from a stored
      // false.
      if (bundle.containsKey("hideToolbar")) {
        __hideToolbar = bundle.getBoolean("hideToolbar")
      } else {
        __hideToolbar = false
      }
      val __isDropShip : Boolean
      if (bundle.containsKey("isDropShip")) {
        __isDropShip = bundle.getBoolean("isDropShip")
      } else {
        __isDropShip = false
      }
      return AddressChangeFragmentArgs(__hideToolbar, __isDropShip)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddressChangeFragmentArgs {
      // Nullable because a SavedStateHandle can hold null under a key. Unlike an absent key, a
      // stored null throws instead of becoming false.
      val __hideToolbar : Boolean?
      if (savedStateHandle.contains("hideToolbar")) {
        __hideToolbar = savedStateHandle["hideToolbar"]
        if (__hideToolbar == null) {
          throw IllegalArgumentException("Argument \"hideToolbar\" of type boolean does not support null values")
        }
      } else {
        // The false fallback matches the constructor default, so both ways of reading agree when
        // the key is missing.
        __hideToolbar = false
      }
      val __isDropShip : Boolean?
      if (savedStateHandle.contains("isDropShip")) {
        __isDropShip = savedStateHandle["isDropShip"]
        if (__isDropShip == null) {
          throw IllegalArgumentException("Argument \"isDropShip\" of type boolean does not support null values")
        }
      } else {
        __isDropShip = false
      }
      return AddressChangeFragmentArgs(__hideToolbar, __isDropShip)
    }
  }
}
