package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// An offer made after checkout: the offer and the product it is for; both are null when there is none
data class CSSecondaryOfferResponse(
    @SerializedName("offer_details") val offerDetails: CSSecondaryOfferDetails? = null,
    @SerializedName("product_details") val productDetails: CSProduct? = null
)

data class CSSecondaryOfferDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("price") val price: Double = 0.0
)
