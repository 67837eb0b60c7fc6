package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A placed order with its amounts
data class CSPastOrder(
    @SerializedName("order_id") val orderId: Int = 0,
    @SerializedName("total") val total: Double = 0.0,
    @SerializedName("subtotal") val subtotal: Double = 0.0,
    @SerializedName("ship_charged") val shipCharged: Double = 0.0,
    @SerializedName("tax_total") val taxTotal: Double = 0.0,
    @SerializedName("coupon_discount") val couponDiscount: Double = 0.0,
    @SerializedName("coupon") val coupon: String? = null,
    @SerializedName("products") val products: List<CSPastOrderProduct> = emptyList()
)
