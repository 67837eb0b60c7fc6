package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A product on the shopper's waitlist
data class CSWaitlistOrder(
    @SerializedName("waitlist_id") val waitlistID: Int? = null,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("price_label") val priceLabel: String? = null
)
