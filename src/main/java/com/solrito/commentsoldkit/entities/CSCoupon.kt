/*
 * Carries a coupon's name, discount amount and label as plain values.
 */
package com.solrito.commentsoldkit.entities

data class CSCoupon(
    val name: String,
    val discount: Double,
    val label: String
)
