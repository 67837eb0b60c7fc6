/*
 * Body that CSService.completeKlarnaPayment posts to finish paying for the cart with Klarna.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostKlarnaComplete(
    @SerializedName("amount") val amount: Double,
    @SerializedName("payment_id") val paymentId: String?,
    @SerializedName("order_notes") val orderNotes: String?,
    @SerializedName("riskified_token") val riskifiedToken: String?
)
