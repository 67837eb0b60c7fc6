/*
 * Describes one shipment: its status, tracking data, carrier and the products it carries.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeliveryShipment (
    val id: String,
    val status: String,
    val note: String? = "",
    @SerializedName("tracking_number") val trackingNumber: String? = "",
    @SerializedName("tracking_url") val trackingUrl: String? = "",
    val provider: String? = "",
    val products: List<DeliveryProduct>
) : Serializable
