/*
 * Summarises one customer order; Serializable lets Java serialization pass it around, and Gson
 * maps its snake_case keys.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CSCustomerOrders(
    @SerializedName("order_id") val orderId: Int,
    val date: Long,
    @SerializedName("has_purchase_protection") val hasPurchaseProtection: Boolean,
    val status: String,
    val total: Double
): Serializable
