package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The client token the PayPal (Braintree) Drop-in starts with
data class CSPayPalToken(
    @SerializedName("token") val token: String? = null
)
