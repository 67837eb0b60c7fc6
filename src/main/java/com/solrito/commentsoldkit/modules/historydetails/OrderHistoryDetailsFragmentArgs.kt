/*
 * Carries one nullable CustomerOrderDetail between screens under the key "PAST_ORDER", writing it
 * into a Bundle or SavedStateHandle and reading it back from either. Writing picks Parcelable
 * storage first, then Serializable, based on the declared class, and throws
 * UnsupportedOperationException if neither fits. Reading requires the key to be present, though
 * its value may be null.
 */
package com.solrito.commentsoldkit.modules.historydetails

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.solrito.commentsoldkit.entities.CustomerOrderDetail
import java.io.Serializable

data class OrderHistoryDetailsFragmentArgs(
  val PASTORDER: CustomerOrderDetail?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check tests the declared class, not the instance, so a null PASTORDER still takes this
    // branch and is stored as a null entry under the key.
    if (Parcelable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
      result.putParcelable("PAST_ORDER", this.PASTORDER as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
      result.putSerializable("PAST_ORDER", this.PASTORDER as Serializable?)
    } else {
      throw UnsupportedOperationException(CustomerOrderDetail::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
      result.set("PAST_ORDER", this.PASTORDER as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
      result.set("PAST_ORDER", this.PASTORDER as Serializable?)
    } else {
      throw UnsupportedOperationException(CustomerOrderDetail::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderHistoryDetailsFragmentArgs {
      // Setting the class loader lets the Bundle rebuild a CustomerOrderDetail whose class the
      // default loader might not find.
      bundle.setClassLoader(OrderHistoryDetailsFragmentArgs::class.java.classLoader)
      val __PASTORDER : CustomerOrderDetail?
      if (bundle.containsKey("PAST_ORDER")) {
        if (Parcelable::class.java.isAssignableFrom(CustomerOrderDetail::class.java) ||
            Serializable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
          // get reads both Parcelable and Serializable entries, so one read covers either branch
          // of toBundle; a value of another type under the key throws ClassCastException here.
          __PASTORDER = bundle.get("PAST_ORDER") as CustomerOrderDetail?
        } else {
          throw UnsupportedOperationException(CustomerOrderDetail::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"PAST_ORDER\" is missing and does not have an android:defaultValue")
      }
      return OrderHistoryDetailsFragmentArgs(__PASTORDER)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OrderHistoryDetailsFragmentArgs {
      val __PASTORDER : CustomerOrderDetail?
      if (savedStateHandle.contains("PAST_ORDER")) {
        if (Parcelable::class.java.isAssignableFrom(CustomerOrderDetail::class.java) ||
            Serializable::class.java.isAssignableFrom(CustomerOrderDetail::class.java)) {
          __PASTORDER = savedStateHandle.get<CustomerOrderDetail?>("PAST_ORDER")
        } else {
          throw UnsupportedOperationException(CustomerOrderDetail::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"PAST_ORDER\" is missing and does not have an android:defaultValue")
      }
      return OrderHistoryDetailsFragmentArgs(__PASTORDER)
    }
  }
}
