package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

/**
 * Pairs a shipment with its offered shipping options; selectedShippingOptionId is a String, the
 * same type as each option's id.
 */
data class CSShippingResponse(
    @SerializedName("shipment_id") val shipmentId: Int,
    @SerializedName("selected_shipping_option_id") val selectedShippingOptionId: String,
    @SerializedName("shipping_options") val shippingOptions: List<CSShippingOption>
)
