/*
 * Holds one product in a delivery, read from JSON through Gson, whose annotations map snake_case
 * keys, and Serializable for Java serialization.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only shipmentId can be reassigned; the optional strings default to empty, while trackingUrl and
 * note default to null.
 */
data class DeliveryProduct (
    val price: Double,
    @SerializedName("price_label") val priceLabel: String,
    @SerializedName("product_id") val productId: Int,
    @SerializedName("product_name") val productName: String,
    val size: String? = "",
    val color: String? = "",
    val thumbnail: String? = "",
    var shipmentId: String? = "",
    val status: String? = "",
    val trackingUrl: String? = null,
    val note: String? = null
) : Serializable
