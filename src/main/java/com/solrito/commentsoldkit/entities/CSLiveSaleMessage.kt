package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The payload of a live sale event; which fields it carries depends on the event type
data class CSLiveSaleMessage(
    @SerializedName("shop_id") val shopID: String? = null,
    @SerializedName("comment") val commentPayload: CSCommentPayload? = null,
    @SerializedName("user_count") val userCount: String? = null,
    @SerializedName("user_id") val userID: Long? = null,
    @SerializedName("product") val product: CSProduct? = null,
    @SerializedName("overlay_text") private val overlayText: String? = null,
    @SerializedName("app_version") val appVersion: String? = null,
    @SerializedName("device_token") val deviceToken: String? = null
) {
    fun overlayText(): String? = overlayText
}
