package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// What the share sheet offers for a product or a live sale
data class CSSharing(
    @SerializedName("share_message") val shareMessage: String? = null,
    @SerializedName("share_url") val shareUrl: String? = null,
    @SerializedName("display") val display: String? = null
) : Serializable
