/*
 * Holds one purchase protection fee's type, label texts, description and resolution link for Gson,
 * mapping snake_case keys to camelCase; all six fields are non-null Strings.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CSPurchaseProtectionFees(
    val type: String,
    val label: String,
    @SerializedName("price_label")
    val priceLabel: String,
    val description: String,
    @SerializedName("resolution_url_label")
    val resolutionUrlLabel: String,
    @SerializedName("resolution_url")
    val resolutionUrl: String
) : Serializable
