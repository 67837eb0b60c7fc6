/*
 * A full product as the product page reads it from JSON. It derives its variants' distinct colors
 * and sizes, finds a variant by color and size, and formats its price range. Every derived value
 * is rebuilt from inventory on each read, so it never goes stale, but each read walks the whole
 * list.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

data class CSProduct(
    @SerializedName("product_id") val productID: Int = 0,
    @SerializedName("product_name") val productName: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("filename") val filename: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("min_price") val minPrice: Double = 0.0,
    @SerializedName("max_price") val maxPrice: Double = 0.0,
    @SerializedName("quantity") val qty: Int = 0,
    @SerializedName("is_gift_card") val isGiftCard: Boolean = false,
    @SerializedName("cart_id") val cartID: Int = 0,
    @SerializedName("photos") val photos: List<CSMedia> = emptyList(),
    @SerializedName("video") val video: CSMedia? = null,
    @SerializedName("video_count") val videoCount: Int = 0,
    @SerializedName("inventory") val inventory: List<CSVariant> = emptyList(),
    @SerializedName("sharing") val sharing: CSSharing? = null,
    @SerializedName("pop_clip_metadata_identifier") val popClipMetadataIdentifier: String? = null,
    @SerializedName("stl_title") val stlTitle: String? = null
) : Serializable {

    // The colors and sizes the variants come in, in inventory order
    val allColors: List<String>
        get() = inventory.mapNotNull { it.color?.takeIf { color -> color.isNotBlank() } }.distinct()

    /**
     * Blank and null sizes are dropped, and a repeated size keeps its first position: sizes S,
     * blank, M, S give [S, M].
     */
    val allSizes: List<String>
        get() = inventory.mapNotNull { it.size?.takeIf { size -> size.isNotBlank() } }.distinct()

    val colorCount: Int
        get() = allColors.size

    val sizeCount: Int
        get() = allSizes.size

    val hasNoColors: Boolean
        get() = allColors.isEmpty()

    val hasNoSizes: Boolean
        get() = allSizes.isEmpty()

    /**
     * The variant with this color and size; a product without colors (or sizes) matches on the other one only.
     */
    fun getVariant(color: String?, size: String?): CSVariant? {
        // Matching ignores case. When the product has no colors, every variant passes the color
        // test, so getVariant(null, "m") returns the first variant sized M. A null argument never
        // matches a variant whose value is not null, and hasNoColors and hasNoSizes rebuild their
        // lists for each variant checked.
        return inventory.firstOrNull {
            (hasNoColors || it.color.equals(color, true)) && (hasNoSizes || it.size.equals(size, true))
        }
    }

    /**
     * "$20 - $30", or "$19.99 - $30.00" when a price has cents; one price when the range is a single price.
     */
    fun getPriceRangeRoundedWhenPossible(withCurrencySymbol: Boolean): String {
        val symbol = if (withCurrencySymbol) "$" else ""
        // Whole dollars are shown only when both ends are whole: 20.0 and 30.0 use %.0f, while
        // 19.99 and 30.0 both get two decimals.
        val pattern = if (minPrice % 1.0 == 0.0 && maxPrice % 1.0 == 0.0) "%.0f" else "%.2f"
        val min = symbol + String.format(Locale.US, pattern, minPrice)
        // A max at or below the min shows only the min, so 25.0 and 25.0 give "$25" with the
        // symbol.
        if (maxPrice <= minPrice) return min
        return min + " - " + symbol + String.format(Locale.US, pattern, maxPrice)
    }
}
