/*
 * Ties a delivery address to its shipments and protection fees.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeliveryDetail (
    val address: DeliveryAddress,
    val shipments: List<DeliveryShipment>,
    @SerializedName("purchase_protection_fees") val purchaseProtectionFees: List<CSPurchaseProtectionFees>? = listOf()
) : Serializable
