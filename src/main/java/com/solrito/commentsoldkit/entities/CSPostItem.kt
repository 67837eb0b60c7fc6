package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A product variant to add to the cart, with where the shopper found it (the attribution store's
// record) and the experience they bought it in (product list, live sale, replay, free gift, ...)
data class CSPostItem(
    @SerializedName("product_id") val productID: String,
    @SerializedName("inventory_id") val inventoryID: String,
    @SerializedName("attribution") val attribution: Any?,
    @SerializedName("experience") val experience: Any
)
