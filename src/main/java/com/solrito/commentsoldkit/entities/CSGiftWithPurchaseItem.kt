/*
 * Describes a gift included with a purchase, read from snake_case JSON keys.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSGiftWithPurchaseItem(
    @SerializedName("product_name")
    val productName: String,
    @SerializedName("product_description")
    val productDescription: String,
    @SerializedName("product_id")
    val productId: Int,
    @SerializedName("product_image")
    val productImage: String?,
    @SerializedName("inventory_id")
    val variantId: Int?,
    @SerializedName("has_multiple_variants")
    val hasVariants: Boolean = false
)
