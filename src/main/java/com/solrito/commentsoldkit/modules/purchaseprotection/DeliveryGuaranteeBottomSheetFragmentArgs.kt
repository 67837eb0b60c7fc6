/*
 * Moves the single informationUrl argument between a Bundle or SavedStateHandle and a typed value
 * object. toBundle and toSavedStateHandle write it under the "informationUrl" key, and the
 * companion readers read that same key back, so both sides must use the same key string.
 */
package com.solrito.commentsoldkit.modules.purchaseprotection

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DeliveryGuaranteeBottomSheetFragmentArgs(
    val informationUrl: String = "null"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("informationUrl", this.informationUrl)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["informationUrl"] = this.informationUrl
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeliveryGuaranteeBottomSheetFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = DeliveryGuaranteeBottomSheetFragmentArgs::class.java.classLoader
            // A missing key falls back to the literal four-character text "null", the same as the
            // constructor default, while a key that is present but holds null throws instead.
            val __informationUrl : String = if (bundle.containsKey("informationUrl")) {
                bundle.getString("informationUrl") ?: throw
                        IllegalArgumentException("Argument \"informationUrl\" is marked as non-null but was passed a null value.")
            } else {
                "null"
            }
            return DeliveryGuaranteeBottomSheetFragmentArgs(__informationUrl)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DeliveryGuaranteeBottomSheetFragmentArgs {
            val __informationUrl : String = if (savedStateHandle.contains("informationUrl")) {
                savedStateHandle["informationUrl"]
                ?: throw IllegalArgumentException("Argument \"informationUrl\" is marked as non-null" +
                        " but was passed a null value")
            } else {
                "null"
            }
            return DeliveryGuaranteeBottomSheetFragmentArgs(__informationUrl)
        }
    }
}
