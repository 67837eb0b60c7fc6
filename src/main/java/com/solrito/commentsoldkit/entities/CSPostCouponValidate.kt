/*
 * The request body that checks a coupon code, sent as coupon_code.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostCouponValidate(
    @SerializedName("coupon_code") val couponCode: String
)
