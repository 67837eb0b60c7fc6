package com.solrito.commentsoldkit.modules.attribution

import com.google.gson.annotations.SerializedName

// Where in the app an item was put in the cart, sent with it so the shop can credit the sale
sealed class AttributionExperience(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: String? = null,
) {
    object ProductList : AttributionExperience("product_list")

    object Favorites : AttributionExperience("favorites")

    object FreeGift : AttributionExperience("free_gift")

    class Stl(productId: Int) : AttributionExperience("stl", productId.toString())

    class Live(liveSaleId: Int?) : AttributionExperience("live", liveSaleId?.toString())

    class Replay(liveReplayId: Int?) : AttributionExperience("replay", liveReplayId?.toString())

    class SecondaryOffer(variantId: String) : AttributionExperience("secondary_offer", variantId)
}
