/*
 * Converts the shipment id and title arguments to and from a Bundle or SavedStateHandle, using the
 * property names as keys. Each reader falls back to the constructor defaults when a key is
 * missing, so an object passed through toBundle and then fromBundle comes back equal.
 */
package com.solrito.commentsoldkit.modules.shipping

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ShippingOptionsFragmentArgs(
    val shipmentId: Int = -1,
    val shipmentTitle: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("shipmentId", this.shipmentId)
        result.putString("shipmentTitle", this.shipmentTitle)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["shipmentId"] = this.shipmentId
        result["shipmentTitle"] = this.shipmentTitle
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShippingOptionsFragmentArgs {
            bundle.classLoader = ShippingOptionsFragmentArgs::class.java.classLoader
            // Only a missing key falls back to -1; getInt returns a primitive, so unlike the title
            // below there is no null check.
            val __shipmentId : Int = if (bundle.containsKey("shipmentId")) {
                bundle.getInt("shipmentId")
            } else {
                -1
            }
            // As with the id, a missing title becomes an empty string, but a title that is present
            // and null throws.
            val __shipmentTitle : String = if (bundle.containsKey("shipmentTitle")) {
                bundle.getString("shipmentTitle") ?: throw
                        IllegalArgumentException("Argument \"shipmentTitle\" is marked as non-null but was passed a null value.")
            } else {
                ""
            }
            return ShippingOptionsFragmentArgs(__shipmentId, __shipmentTitle)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShippingOptionsFragmentArgs {
            // A SavedStateHandle can hold null, so a present null throws rather than becoming -1:
            // a handle holding shipmentId = null fails, while one without the key yields -1.
            val __shipmentId : Int = if (savedStateHandle.contains("shipmentId")) {
                savedStateHandle["shipmentId"]
                ?: throw IllegalArgumentException("Argument \"shipmentId\" of type integer does not support null values")
            } else {
                -1
            }
            val __shipmentTitle : String = if (savedStateHandle.contains("shipmentTitle")) {
                savedStateHandle["shipmentTitle"]
                ?: throw IllegalArgumentException("Argument \"shipmentTitle\" is marked as non-null" +
                        " but was passed a null value")
            } else {
                ""
            }
            return ShippingOptionsFragmentArgs(__shipmentId, __shipmentTitle)
        }
    }
}
