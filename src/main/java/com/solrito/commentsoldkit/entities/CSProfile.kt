package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The signed-in shopper
data class CSProfile(
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("email_opt_in") val emailOptIn: Boolean? = null,
    // null while the shopper was never asked; else the state of their text-message subscription
    @SerializedName("sms_opt_in") val smsOptIn: String? = null
) {
    val smsType: CSSmsType
        get() = CSSmsType.entries.firstOrNull { it.value.equals(smsOptIn, true) } ?: CSSmsType.NOT_SUBSCRIBED
}
