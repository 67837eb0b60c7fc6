package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The Sezzle page where the shopper approves the payment
data class CSSezzleApprovalLink(
    @SerializedName("success") val isSuccessful: Boolean = false,
    @SerializedName("link") val link: String? = null
)
