/*
 * A cart line item read from JSON, with a color and size map for analytics.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// One product in the shopper's cart
data class CSOrder(
    @SerializedName("cart_id") val cartID: Int = 0,
    @SerializedName("product_id") val productID: Int = 0,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("size") val size: String? = null
) {
    /**
     * Recomputed on each read. Color "Red" with a blank size gives {color=Red}, and both blank or
     * null give null.
     */
    val variantMap: Map<String, String>?
        get() = variantMapOf(color, size)
}
