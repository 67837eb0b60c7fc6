package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A Klarna payment intent for the cart
data class CSKlarnaToken(
    @SerializedName("success") val isSuccessful: Boolean = false,
    @SerializedName("client_token") val clientToken: String? = null,
    @SerializedName("payment_intent_id") val paymentIntentId: String? = null
)
