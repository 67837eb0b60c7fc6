package com.solrito.commentsoldkit.entities

internal data class CSCoupon(
    val name: String,
    val discount: Double,
    val label: String
)
