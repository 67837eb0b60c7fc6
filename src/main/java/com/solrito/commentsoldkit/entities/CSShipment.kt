/*
 * Holds one shipment as Gson reads it from JSON, each field bound to its snake_case key by
 * SerializedName; shippingDetails and freeShippingTimerEnd may be missing and then stay null.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSShipment(
    @SerializedName("shipment_id") val shipmentID: Int,
    @SerializedName("shipping_title") val shippingTitle: String,
    @SerializedName("shipping_details") val shippingDetails: String?,
    @SerializedName("shipping_fee_label") val shippingFeeLabel: String,
    @SerializedName("has_shipment_options") val hasShipmentOptions: Boolean,
    @SerializedName("free_shipping_timer_end") val freeShippingTimerEnd: Int?,
    @SerializedName("cart_products") val cartProducts: List<CSOrder>
)
