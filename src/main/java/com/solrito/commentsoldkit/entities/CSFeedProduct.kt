package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// A product as feeds, collections and the waitlist list it
data class CSFeedProduct(
    @SerializedName("product_id") val productID: Int = 0,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("min_retail") val minRetail: String? = null,
    @SerializedName("max_retail") val maxRetail: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("preauthorized") val preauthorized: Boolean = false,
    @SerializedName("waitlist_id") val waitlistID: Int = 0
) : Serializable {

    // What the product page can show before it has loaded the full product
    fun toCSProduct(): CSProduct {
        val maxPrice = maxRetail.toPrice()
        return CSProduct(
            productID = productID,
            productName = productName.orEmpty(),
            filename = thumbnail,
            thumbnail = thumbnail,
            minPrice = minRetail.toPrice() ?: maxPrice ?: 0.0,
            maxPrice = maxPrice ?: 0.0
        )
    }

    // Retail prices come as text such as "29.99" or "$1,029.99"
    private fun String?.toPrice(): Double? = this?.filter { it.isDigit() || it == '.' }?.toDoubleOrNull()
}
