package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A saved payment card; cardID is the payment provider's source id
data class CSCard(
    @SerializedName("id") val id: String = "",
    @SerializedName("card_id") val cardID: String = "",
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("brand") val brand: String? = null,
    @SerializedName("last_four") val lastFour: String? = null
) {
    val formattedCard: String?
        get() = if (brand != null && lastFour != null) "$brand ending in $lastFour" else null
}
