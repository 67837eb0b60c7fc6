/*
 * The request body that applies a coupon by its code.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostCoupon(
    @SerializedName("code") val code: String
)
