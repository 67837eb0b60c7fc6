package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

// One inventory item (color/size) of a product
data class CSVariant(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("product_id") val productID: Int = 0,
    @SerializedName("color") val color: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("quantity") val quantity: Int = 0,
    @SerializedName("price") val price: Double = 0.0
) : Serializable {

    val priceString: String
        get() = String.format(Locale.US, "\$%.2f", price)

    val eventVariantMap: Map<String, String>?
        get() = variantMapOf(color, size)
}

// The variant as analytics report it: its color and size, leaving out the ones it doesn't have
internal fun variantMapOf(color: String?, size: String?): Map<String, String>? {
    val map = mutableMapOf<String, String>()
    color?.takeIf { it.isNotBlank() }?.let { map["color"] = it }
    size?.takeIf { it.isNotBlank() }?.let { map["size"] = it }
    return map.takeIf { it.isNotEmpty() }
}
