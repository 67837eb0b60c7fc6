package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The shop server's answer to a checkout: whether it went through, and the order it placed
data class CSCheckoutCompletedSummary(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("order") val order: CSPastOrder = CSPastOrder()
)
