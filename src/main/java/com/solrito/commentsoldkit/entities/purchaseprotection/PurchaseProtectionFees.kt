/*
 * Models a purchase protection fee entry; SerializedName tells Gson which snake_case keys fill
 * priceLabel, isSelected and informationUrl, and Serializable allows Java serialization.
 */
package com.solrito.commentsoldkit.entities.purchaseprotection

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PurchaseProtectionFees(
    val id: String,
    val type: String,
    val label: String,
    @SerializedName("price_label")
    val priceLabel: String,
    val price: Double,
    val description: String,
    @SerializedName("is_selected")
    val isSelected: Boolean,
    @SerializedName("information_url")
    val informationUrl: String
    ) : Serializable
