/*
 * Carries one required callback argument for a payment-change dialog between this data class and
 * the two navigation state forms, a Bundle and a SavedStateHandle. toBundle and toSavedStateHandle
 * store the callback under the key "modifyPaymentCallback", and fromBundle and
 * fromSavedStateHandle read it back from that same key, so all four must keep the key string in
 * step. The storage format is chosen from the declared callback type: Parcelable is tried first,
 * then Serializable. Reading has no default, so a missing key or a null value throws.
 */
package com.solrito.commentsoldkit.modules.card

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.solrito.commentsoldkit.modules.checkout.ModifyPaymentDialogCallback
import java.io.Serializable

public data class ModifyPaymentDialogFragmentArgs(
  public val modifyPaymentCallback: ModifyPaymentDialogCallback,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The test is made on the declared class ModifyPaymentDialogCallback, not on the runtime
    // object, so every instance takes the same branch; a type that is both Parcelable and
    // Serializable is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
      result.putParcelable("modifyPaymentCallback", this.modifyPaymentCallback as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
      result.putSerializable("modifyPaymentCallback", this.modifyPaymentCallback as
          Serializable)
    } else {
      // Reached only when the callback type is neither Parcelable nor Serializable, and in that
      // case no Bundle is returned.
      throw UnsupportedOperationException(ModifyPaymentDialogCallback::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // Uses the same Parcelable-first order as toBundle, so both forms hold the callback in the
    // same shape.
    if (Parcelable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
      result.set("modifyPaymentCallback",
          this.modifyPaymentCallback as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
      result.set("modifyPaymentCallback",
          this.modifyPaymentCallback as Serializable)
    } else {
      throw UnsupportedOperationException(ModifyPaymentDialogCallback::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ModifyPaymentDialogFragmentArgs {
      // Sets the class loader so the Bundle can unmarshal the app's callback class when the value
      // is read.
      bundle.setClassLoader(ModifyPaymentDialogFragmentArgs::class.java.classLoader)
      val __modifyPaymentCallback : ModifyPaymentDialogCallback?
      if (bundle.containsKey("modifyPaymentCallback")) {
        if (Parcelable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java) ||
            Serializable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
          // Bundle.get returns an untyped value. The nullable cast lets a stored null through to
          // the check below, while a value of any other type fails here with a ClassCastException.
          __modifyPaymentCallback = bundle.get("modifyPaymentCallback") as ModifyPaymentDialogCallback?
        } else {
          throw UnsupportedOperationException(ModifyPaymentDialogCallback::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected, because the property is non-null.
        if (__modifyPaymentCallback == null) {
          throw IllegalArgumentException("Argument \"modifyPaymentCallback\" is marked as non-null but was passed a null value.")
        }
      } else {
        // The argument has no default, so an absent key is an error, unlike the boolean flags in
        // AddressChangeFragmentArgs.
        throw IllegalArgumentException("Required argument \"modifyPaymentCallback\" is missing and does not have an android:defaultValue")
      }
      return ModifyPaymentDialogFragmentArgs(__modifyPaymentCallback)
    }

    @JvmStatic
    public fun
        fromSavedStateHandle(savedStateHandle: SavedStateHandle): ModifyPaymentDialogFragmentArgs {
      val __modifyPaymentCallback : ModifyPaymentDialogCallback?
      if (savedStateHandle.contains("modifyPaymentCallback")) {
        if (Parcelable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java) ||
            Serializable::class.java.isAssignableFrom(ModifyPaymentDialogCallback::class.java)) {
          // This generic get is not checked at runtime, so a wrong-typed value only fails when the
          // callback is later used as ModifyPaymentDialogCallback.
          __modifyPaymentCallback =
              savedStateHandle.get<ModifyPaymentDialogCallback?>("modifyPaymentCallback")
        } else {
          throw UnsupportedOperationException(ModifyPaymentDialogCallback::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__modifyPaymentCallback == null) {
          throw IllegalArgumentException("Argument \"modifyPaymentCallback\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"modifyPaymentCallback\" is missing and does not have an android:defaultValue")
      }
      return ModifyPaymentDialogFragmentArgs(__modifyPaymentCallback)
    }
  }
}
