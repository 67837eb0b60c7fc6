/*
 * Pairs a shipment ID with a shipping option ID, which Gson maps to snake_case JSON keys.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostShippingComplete(
    @SerializedName("shipment_id")
    val shipmentId: String,
    @SerializedName("shipping_option_id")
    val shippingOptionId: String
)
