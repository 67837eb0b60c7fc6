package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A Stripe card token: to save the card, or to pay with it (then with the notes, amount and any offer taken)
data class CSPostStripeCard(
    @SerializedName("token") val token: String,
    @SerializedName("order_notes") val orderNotes: String? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("secondary_offer_id") val secondaryOfferId: Int? = null
)
