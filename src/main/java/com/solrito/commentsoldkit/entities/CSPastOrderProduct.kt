/*
 * A product from a past order; a missing ID or price reads as zero.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPastOrderProduct(
    @SerializedName("product_id") val productId: Int = 0,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("price") val price: Double = 0.0
)
